/*
 * Hosts three tabbed screens in one container, switching among them by swapping fragments. The
 * main layout supplies three radio buttons, and all three share one click listener. Each switch
 * commits a fragment transaction that replaces whatever fragment is in R.id.container. The store
 * fragment is shown first. selectNoteStore lets other code jump to the store tab, and it also
 * corrects the radio buttons' checked states.
 */
package com.neusoft.xbnote.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.ui.fragment.NoteMainFragment;
import com.neusoft.xbnote.ui.fragment.NotePersonalMainFragment;
import com.neusoft.xbnote.ui.fragment.NoteStoreMainFragment;

public class MainActivity extends FragmentActivity {

	RadioButton mXbNoteBtn;
	RadioButton mXbNoteStoreBtn;
	RadioButton mXbNotePersonBtn;

	RelativeLayout mContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mContainer = (RelativeLayout) findViewById(R.id.container);
		mXbNoteBtn = (RadioButton) findViewById(R.id.xb_note);
		mXbNoteStoreBtn = (RadioButton) findViewById(R.id.xb_store);
		mXbNotePersonBtn = (RadioButton) findViewById(R.id.xb_personal);

		mXbNoteBtn.setOnClickListener(mClickListener);
		mXbNoteStoreBtn.setOnClickListener(mClickListener);
		mXbNotePersonBtn.setOnClickListener(mClickListener);

		// Shows the store fragment on startup, so the container is never empty, even though no
		// radio button has been clicked yet.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		NoteStoreMainFragment mainFragment = new NoteStoreMainFragment();
		ft.replace(R.id.container, mainFragment);
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Picks the fragment from the clicked button's id. Each click builds a new fragment instance,
	 * so re-clicking the current tab still replaces it with a fresh one. An unknown id falls
	 * through the switch and leaves the screen unchanged.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			FragmentTransaction ft;
			switch (id) {
			case R.id.xb_note:
				ft = getSupportFragmentManager().beginTransaction();
				// Only the note fragment is built with a context. It gets the application context
				// rather than the activity.
				NoteMainFragment mainFragment = new NoteMainFragment(MainActivity.this.getApplicationContext());
				ft.replace(R.id.container, mainFragment);
				ft.commit();
				break;
			case R.id.xb_store:
				ft = getSupportFragmentManager().beginTransaction();
				NoteStoreMainFragment nsmFragment = new NoteStoreMainFragment(
						);
				ft.replace(R.id.container, nsmFragment);
				ft.commit();
				break;
			case R.id.xb_personal:
				ft = getSupportFragmentManager().beginTransaction();
				NotePersonalMainFragment personFragment = new NotePersonalMainFragment();
				ft.replace(R.id.container, personFragment);
				ft.commit();
				break;
			}
		}
	};

	/**
	 * Switching tabs from code does not move the radio selection the way a tap does, so all three
	 * checked states are set by hand to match the store fragment.
	 */
	public void selectNoteStore() {
		FragmentTransaction ft;
		ft = getSupportFragmentManager().beginTransaction();
		NoteStoreMainFragment nsmFragment = new NoteStoreMainFragment();
		ft.replace(R.id.container, nsmFragment);
		ft.commit();

		mXbNoteStoreBtn.setChecked(true);
		mXbNoteBtn.setChecked(false);
		mXbNotePersonBtn.setChecked(false);
	}

}
