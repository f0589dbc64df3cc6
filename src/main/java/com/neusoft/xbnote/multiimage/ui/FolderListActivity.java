/*
 * Reads every external image from MediaStore once at creation, grouped by folder name. It then
 * switches this one activity between two layouts: a folder list and an image grid for the chosen
 * folder. Tapping an image toggles its path in a selection that is kept across folders, and the
 * confirm button shows the running count. Going back, or pressing topLeft, from the grid returns
 * to the folders. The close button, or back from the folder list, finishes without a result.
 */
package com.neusoft.xbnote.multiimage.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选图片：先列出设备上的图片文件夹，进入文件夹后勾选图片；确定时以 resultCode 1 返回，
 * "files" 为所选图片的路径
 */
public class FolderListActivity extends Activity implements View.OnClickListener {
	/** Folder name to the paths of its images, newest first, in the order MediaStore gives. */
	private Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
	/**
	 * Folder names in the order first seen, so list position p maps to folderNames.get(p) and then
	 * to that folder's paths in folders.
	 */
	private List<String> folderNames = new ArrayList<String>();
	/** Paths picked so far, over all folders. */
	private ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Paths of the folder now in the grid. It is set by showImages and read by ImageAdapter and
	 * the grid's click listener, so it must be set before the grid adapter is attached.
	 */
	private List<String> images;
	/**
	 * This field exists only after showImages inflates the grid layout, which is why updateConfirm
	 * is called only from there and from grid taps.
	 */
	private Button button_confirm;
	/**
	 * Tells onBackPressed which of the two layouts is showing.
	 */
	private boolean showingImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading runs before the first showFolders so the folder adapter sees the complete lists;
		// the query runs on the main thread.
		loadImages();
		showFolders();
	}

	private void loadImages() {
		// The projection has two columns, file path then bucket name, with the newest modified
		// first; the indices 0 and 1 below depend on this order.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// With no cursor, both collections stay empty and the folder list shows nothing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String folder = cursor.getString(1);
			// The first row seen for a folder creates its list and records its name. Because rows
			// come newest first, each list starts with that folder's most recent image, which
			// FolderAdapter shows as the cover.
			if (!folders.containsKey(folder)) {
				folders.put(folder, new ArrayList<String>());
				folderNames.add(folder);
			}
			folders.get(folder).add(path);
		}
		cursor.close();
	}

	private void showFolders() {
		showingImages = false;
		// Setting the content view replaces the grid's views, so the listeners are attached again
		// on each call.
		setContentView(R.layout.activity_folder_list);
		findViewById(R.id.button_close).setOnClickListener(this);
		ListView folder_listview = (ListView) findViewById(R.id.folder_listview);
		folder_listview.setAdapter(new FolderAdapter());
		folder_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(folderNames.get(position));
			}
		});
	}

	private void showImages(String folder) {
		showingImages = true;
		images = folders.get(folder);
		setContentView(R.layout.activity_multi_image);
		findViewById(R.id.topLeft).setOnClickListener(this);
		button_confirm = (Button) findViewById(R.id.button_confirm);
		button_confirm.setOnClickListener(this);
		updateConfirm();
		final ImageAdapter adapter = new ImageAdapter();
		GridView imageGV = (GridView) findViewById(R.id.imageGV);
		imageGV.setAdapter(adapter);
		imageGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// remove returns true when the path was already picked, so a second tap unpicks
				// it, and a path is added only when it was absent, so there are no duplicates. For
				// example, tap A gives [A], tap B gives [A, B], and tap A again gives [B].
				if (!selected.remove(path)) {
					selected.add(path);
				}
				// Redraws the grid so every cell's checkbox reads the selection again.
				adapter.notifyDataSetChanged();
				updateConfirm();
			}
		});
	}

	private void updateConfirm() {
		// The count fills the string resource's format argument; after three picks it receives 3.
		button_confirm.setText(getString(R.string.ms_confirm_count, selected.size()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			finish();
			break;
		case R.id.topLeft:
			showFolders();
			break;
		case R.id.button_confirm:
			// An empty selection keeps the activity open on the grid.
			if (selected.isEmpty()) {
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent data = new Intent();
			// The selection list itself goes into the intent, with paths in the order they were
			// picked.
			data.putStringArrayListExtra("files", selected);
			setResult(1, data);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The selection is not cleared here, so picks made in one folder survive moving to
		// another.
		if (showingImages) {
			showFolders();
		} else {
			super.onBackPressed();
		}
	}

	private class FolderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return folderNames.size();
		}

		@Override
		public Object getItem(int position) {
			return folderNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(FolderListActivity.this).inflate(R.layout.adapter_local_folder, parent, false);
			}
			String name = folderNames.get(position);
			// Every listed folder has at least one path, because a name is added only together
			// with its first path, so paths.get(0) below is in range.
			List<String> paths = folders.get(name);
			((TextView) convertView.findViewById(R.id.filename_textview)).setText(name);
			((TextView) convertView.findViewById(R.id.filecount_textview)).setText(String.valueOf(paths.size()));
			ImageLoader.getInstance().displayImage("file://" + paths.get(0),
					(ImageView) convertView.findViewById(R.id.filephoto_imgview));
			return convertView;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(FolderListActivity.this).inflate(R.layout.adapter_local_image, parent, false);
			}
			String path = images.get(position);
			((CheckBox) convertView.findViewById(R.id.checkBox1)).setChecked(selected.contains(path));
			ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.imageView1));
			return convertView;
		}
	}
}
