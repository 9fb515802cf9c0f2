/*
 * Binds a list of bookmark items to list rows, with an edit mode that changes what each row shows
 * and what its taps do. getView reuses rows through a ViewHolder kept in each row's tag and sets
 * the title, URL, read checkbox, share or edit button and a Glide-loaded thumbnail. Taps go to
 * small listener classes that keep a reference to this adapter and read its shared fields
 * (bookmarks, context, editMode, listener, holder). The thumbnail size is measured once, on the
 * first pre-draw, and kept in static fields shared by every adapter instance.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavalio.powerapp.ccutti.R;
import com.quavalio.powerapp.ccutti.db.PushItem;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.FontManager;

import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	ArrayList<PushItem> bookmarks;
	boolean editMode;
	OnShareListener listener;
    /**
     * Holder of the row bound most recently; MeasureListener reads its thumbnail, so it always
     * points to the last row passed through getView.
     */
    ViewHolder holder;
	/**
	 * Measured thumbnail size shared by all instances; 0 means not yet measured, and getView adds
	 * a measure listener for each row it binds until onPreDraw sets it.
	 */
	static int imageWidth = 0;
	static int imageHeight = 0;
	
	/**
	 * Called when a row's share button is tapped outside edit mode, with the bookmark and the
	 * tapped view.
	 */
	public interface OnShareListener{
		void onShareClick(PushItem item, View view);
	}
	
    public BookmarkAdapter(Context context, ArrayList<PushItem> bookmarks, OnShareListener listener){
        super();
        this.inflater = LayoutInflater.from(context);
        this.bookmarks = bookmarks;
        // The shared image loader is set up here, before any row is bound.
        AppUtil.initImageLoader(context);
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read their data straight from bookmarks, so no item object is handed out here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes effect only when rows are next bound, so the caller must refresh the list for visible
     * rows to change.
     */
    public void setEditMode(boolean editMode){
    	this.editMode = editMode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final Typeface typeface = FontManager.getTypeface(context, FontManager.FontType.TITLE_FONT);
        
        // A null convertView means a new row: inflate it, store the holder in its tag and look up
        // its child views once; a recycled row gets its holder back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate( R.layout.powerfolder_activity_bookmark_row, null );
            convertView.setTag(holder);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.bookmarkActivity_row_ogImg);
            holder.titleView = (TextView) convertView.findViewById(R.id.bookmarkActivity_row_title);
            holder.shareView = (TextView) convertView.findViewById(R.id.bookmarkActivity_row_share);
            holder.urlView = (TextView) convertView.findViewById(R.id.bookmarkActivity_row_url);
            holder.contentsLayout = (LinearLayout) convertView.findViewById(R.id.bookmarkActivity_contents);
            holder.checkView = (TextView) convertView.findViewById(R.id.bookmarkActivity_rowTvCheck);
            holder.checkView.setTypeface(typeface);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        int tempWidth = imageWidth;
        if(tempWidth == 0){
            ViewTreeObserver vto = holder.thumbnail.getViewTreeObserver(); 
            vto.addOnPreDrawListener(new MeasureListener(this, vto)); 
        }
        
        final PushItem item = bookmarks.get(position);
        
        final int bookmarkId       = item.getId();
        final String title         = item.getTitle();
        // The message field of the item is used as the bookmark URL.
        final String bookmarkUrl   = item.getMessage();
        final String ogImg         = item.getImageUrl();
        final boolean isRead       = item.isRead();
        
        holder.shareView.setTypeface(typeface);
        holder.shareView.setTextColor(Color.parseColor("#000000"));
        
        // Edit mode shows the checkbox and turns the button into an edit button that opens the
        // edit dialog; the row body stops responding to taps.
        if(editMode){
        	holder.checkView.setVisibility(View.VISIBLE);
        	holder.shareView.setVisibility(View.VISIBLE);
        	holder.shareView.setText(R.string.fontAwesome_edit_bookmark);
			holder.shareView.setOnClickListener(new EditClickListener(this, bookmarkId, title, bookmarkUrl));
        	holder.contentsLayout.setOnClickListener(null);
    	}else{
    		holder.checkView.setVisibility(View.GONE);
    		// The share button is hidden only when all four share settings are the string "false";
    		// each of the four keys must exist in settingsMap, or the equals call fails on null.
    		if(AppConfig.settingsMap.get(AppConfig.useShareFbKey).equals("false") && AppConfig.settingsMap.get(AppConfig.useShareTwKey).equals("false") && AppConfig.settingsMap.get(AppConfig.useShareKaKey).equals("false") && AppConfig.settingsMap.get(AppConfig.useShareKsKey).equals("false")){
            	holder.shareView.setVisibility(View.GONE);
            }else{
            	holder.shareView.setText(R.string.fontAwesome_share);
            	holder.shareView.setOnClickListener(new ShareClickListener(this, item));
            }
    		// Outside edit mode, tapping the row body opens the bookmark URL.
    		holder.contentsLayout.setOnClickListener(new FolderClickListener(this, bookmarkUrl));
    	}
        
        if(isRead){
			holder.checkView.setText(R.string.fontAwesome_selectedCheckSquare);
		}else{
			holder.checkView.setText(R.string.fontAwesome_emptySquare);
		}
		
        // The listener keeps the row position, so toggling flips the read flag of the item at that
        // index in the current list.
        holder.checkView.setOnClickListener(new CheckClickListener(this, position));
        if(ogImg != null && !ogImg.isEmpty()){
            // A URL containing ".gif" loads into a drawable target, so the animated image can play
            // in the thumbnail.
            if(ogImg.contains(".gif")){
                com.bumptech.glide.request.target.GlideDrawableImageViewTarget imageViewTarget = 
                        new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(holder.thumbnail);
                Glide.with(context).load(ogImg).placeholder(R.drawable.no_img).into(imageViewTarget);
            }else{
                Glide.with(context).load(ogImg).placeholder(R.drawable.no_img).into(holder.thumbnail);
            }
        }else{
            // With no image URL, any pending load is cleared so a recycled row does not receive an
            // earlier row's image, and the placeholder is shown as the background.
            Glide.clear(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
            holder.thumbnail.setBackgroundResource(R.drawable.no_img);
        }
        holder.titleView.setText(title);
        holder.urlView.setText(bookmarkUrl);
        return convertView;
    }
    
    /**
     * Swaps in a new list and redraws every row from it.
     */
    public void setBookmarks(ArrayList<PushItem> bookmarks){
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    class ViewHolder{
        ImageView thumbnail;
        TextView titleView;  
        TextView shareView;
        TextView checkView;
        TextView urlView;
        LinearLayout contentsLayout;
    }
    
}
