/*
 * Shows local search results as note rows with title, school, teacher and download count, and
 * opens NoteDetailActivity for a note when its row is tapped. getView recycles rows through a
 * tagged ViewHolder. From the row's position and the list size, it shows a header text and picture
 * only on the first row and a footer text only on the last. The click passes the note's nid
 * together with the uid read from the cache preferences at click time.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.app.GlobalApplication;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.provider.CommonService;
import com.neusoft.xbnote.provider.FeedService;
import com.neusoft.xbnote.ui.NoteDetailActivity;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;

import java.util.List;

public class LocalSearchAdapter extends BaseAdapter {
	
	private List<HNote> listString;
	private Context mContext;
	private GlobalApplication mApplication;
	protected SharedPreferences cacheSp;
	private CommonService commonService;
	private FeedService feedService;

	public int pageSize = 0;
	public static final Integer FEED_ADAPTER_GROUP = 0;
	private Integer adapterType;
	private static boolean isDisplay = false;
	
	/**
	 * list must be non-null, since its size is logged right away and later read by getCount.
	 */
	public LocalSearchAdapter(Context context, SharedPreferences cacheSps, List<HNote> list) {
		
		listString = list;
		mContext = context;
		cacheSp = cacheSps;
		commonService = new CommonService(mContext);
		feedService = new FeedService(mContext);
		Logger.d("-----------LocalSearchAdapter1----------------"+list.size());
	}

	@Override
	public int getCount() {
		   return listString.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the HNote.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HNote hNote = listString.get(position);
		Logger.d(hNote.getSchool_name()+"-----------LocalSearchAdapter2----------------"+position);
		// This new holder is kept only when a row is inflated; a recycled row replaces it with the
		// one stored in its tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_localsearch, null);
			viewHolder.menu_rank_list = (LinearLayout) convertView.findViewById(R.id.menu_rank_list);
			// Made visible only when the row is first inflated; recycled rows keep the state set
			// then.
			viewHolder.menu_rank_list.setVisibility(LinearLayout.VISIBLE);
			viewHolder.menu_rank_note = (LinearLayout) convertView.findViewById(R.id.menu_rank_note);
			viewHolder.menu_note_name = (TextView) convertView.findViewById(R.id.menu_note_name);
			viewHolder.menu_rank_school = (TextView) convertView.findViewById(R.id.menu_rank_school);
			viewHolder.menu_rank_teacher = (TextView) convertView.findViewById(R.id.menu_rank_teacher);
			viewHolder.menu_rank_ranknum = (TextView) convertView.findViewById(R.id.menu_rank_ranknum);
			viewHolder.main_bg_pic = (ImageView) convertView.findViewById(R.id.main_bg_pic);
			viewHolder.search_exp_top = (TextView) convertView.findViewById(R.id.search_exp_top);
			viewHolder.search_exp_footer = (TextView) convertView.findViewById(R.id.search_exp_footer);
			viewHolder.search_top_pic = (ImageView) convertView.findViewById(R.id.search_top_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Header pieces belong to the first row only, and they are hidden again on other positions
		// because recycled views keep their earlier visibility.
		if (position == 0) {
			viewHolder.search_exp_top.setVisibility(View.VISIBLE);
			viewHolder.search_top_pic.setVisibility(View.VISIBLE);
			if (listString.size() == 1) {
				viewHolder.search_exp_footer.setVisibility(View.VISIBLE);
			} else {
				viewHolder.search_exp_footer.setVisibility(View.GONE);
			}
		} else {
			viewHolder.search_exp_top.setVisibility(View.GONE);
			viewHolder.search_top_pic.setVisibility(View.GONE);
			viewHolder.search_exp_footer.setVisibility(View.GONE);
		}
		// This test decides the footer and overrides what the first block set. With 3 notes,
		// positions 0 and 1 hide it and position 2 shows it; with a single note, position 0 shows
		// both header and footer.
		if (listString.size() == 1 || (listString.size() > 1 && position == (listString.size() - 1))) {
			viewHolder.search_exp_footer.setVisibility(View.VISIBLE);
		} else {
			viewHolder.search_exp_footer.setVisibility(View.GONE);
		}
		
		viewHolder.menu_note_name.setText(hNote.getTitle());
		viewHolder.menu_rank_school.setText(hNote.getSchool_name());
		viewHolder.menu_rank_teacher.setText(hNote.getTeacher());
		viewHolder.menu_rank_ranknum.setText(hNote.getDownload_num());
		// The listener is replaced on each bind, so a recycled row opens the note now at its
		// position.
		viewHolder.menu_rank_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent noteDetailIntent = new Intent(mContext, NoteDetailActivity.class);
				// uid defaults to an empty string when the preference is absent.
				String uid = SpUtil.readSpString(cacheSp, "uid", "");
				noteDetailIntent.putExtra("uid", uid);
				noteDetailIntent.putExtra("nid", hNote.getNid());
				mContext.startActivity(noteDetailIntent);
			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		TextView menu_note_name;
		LinearLayout menu_rank_list;
		LinearLayout menu_rank_note;
		ImageView main_bg_pic;
		TextView menu_rank_school;
		TextView menu_rank_teacher;
		TextView menu_rank_ranknum;
		TextView search_exp_top;
		TextView search_exp_footer;
		
		ImageView search_top_pic;
	}

}
