/*
 * Records the thumbnail's measured size in the adapter's static fields on the first pre-draw, then
 * unregisters itself.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.view.ViewTreeObserver;

class MeasureListener implements ViewTreeObserver.OnPreDrawListener {
	final BookmarkAdapter adapter;
	final ViewTreeObserver vto;
	
	MeasureListener(BookmarkAdapter adapter, ViewTreeObserver vto){
		this.adapter = adapter;
		this.vto = vto;
	}
	
	@Override
	public boolean onPreDraw() {
        // Reads the thumbnail of the adapter's most recently bound holder, not necessarily the
        // view this observer belongs to.
        BookmarkAdapter.imageWidth = adapter.holder.thumbnail.getMeasuredWidth(); 
        BookmarkAdapter.imageHeight = adapter.holder.thumbnail.getMeasuredHeight();
        if(vto.isAlive()){
            vto.removeOnPreDrawListener(this); 
        }
        // Returning true lets the current frame draw.
        return true; 
    }

}
