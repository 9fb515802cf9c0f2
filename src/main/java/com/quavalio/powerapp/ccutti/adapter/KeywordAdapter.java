/*
 * Adapts a list of keyword strings to rows that each hold a text and a delete button, for use by
 * KeywordActivity. Each getCount call also reports the current size back to the activity. The
 * enabled flag both greys out the text and gates DeleteClickListener. The context must be a
 * KeywordActivity, since getCount and the delete handler cast to it.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.KeywordActivity;
import com.quavalio.powerapp.ccutti.R;

import java.util.ArrayList;

public class KeywordAdapter extends ArrayAdapter{

	private LayoutInflater inflater;
	/**
	 * Read by DeleteClickListener: while this is false, delete clicks do nothing and each row's
	 * text is drawn in light gray instead of black.
	 */
	public boolean enabled = false;	
	private ArrayList<String> keywords;
	Context context;
	private KeywordViewHolder holder;
	
	/**
	 * Returns the keyword string itself, or null when no list is set.
	 */
	@Override
	public Object getItem(int position) {
		return getKeyword(position);
	}
	
	public KeywordAdapter(Context context, int resource, ArrayList<String> objects) {
		super(context, resource, objects);
		this.context = context;
		keywords = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Besides returning the size, this pushes it to KeywordActivity on every call, and reports 0
	 * when the list is null.
	 */
	@Override
	public int getCount() {
		int size = 0;
		if (keywords != null)
		{
			((KeywordActivity)context).updateKeywordCount(keywords.size());
			size = keywords.size();
		}
		else
		{
			((KeywordActivity)context).updateKeywordCount(0);
		}
		return size;
	}

	public String getKeyword (int position)
	{
		if (keywords != null) return keywords.get(position);
		else return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces only this adapter's reference to the list. Callers must call notifyDataSetChanged
	 * themselves for the list view to redraw.
	 */
	public void setKeywords(ArrayList<String> keywords)
	{
		this.keywords = keywords;
	}

	public int size ()
	{
		if (keywords != null) return keywords.size();
		else return 0;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		View view = convertView;
		// A new row gets one DeleteClickListener when it is inflated. That listener works out the
		// position when clicked, so recycled rows need no new listener.
		if(view == null)
		{
			holder = new KeywordViewHolder();
			view = inflater.inflate(R.layout.activity_keyword_row, parent, false);
			view.setTag(holder);

			holder.keywordText = (TextView) view.findViewById(R.id.keywordActivity_rowTvKeyword);
			holder.deleteButton = (LinearLayout) view.findViewById(R.id.keywordActivity_rowBtnDel);
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this));
		}
		else
			holder = (KeywordViewHolder)view.getTag();
		
		String keyword = keywords.get(position);
		if (keyword != null) holder.keywordText.setText(keyword);
		
		if(!enabled)
		{
			holder.keywordText.setTextColor(Color.parseColor("#cccccc"));
		}
		else
		{
			holder.keywordText.setTextColor(Color.parseColor("#000000"));	
		}
		
		return view;
	}
	
	class KeywordViewHolder
	{
		TextView keywordText;
		LinearLayout deleteButton;
	}
	
}
