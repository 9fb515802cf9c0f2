/*
 * Shows a dialog for adding a new bookmark or renaming an existing one, and after an add it shows
 * a second dialog that offers to open the bookmark list. Callers pass in an inflated view, call
 * setBookmark, then show; show builds a new Dialog each time and fills the title and URL fields.
 * One DialogClickListener instance handles the buttons of both dialogs and reads this object's
 * package-private fields, such as isNew, folder, the title field and both Dialog references.
 * TitleLengthWatcher follows the title length through titleLength.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.R;

public class BookmarkDialog {
	Context context;
	private TextView topTitleView;
	private TextView topListView;
	private TextView completeView;
	Dialog dialog;
	Dialog moveDialog;
	EditText titleEdit;
	private EditText urlEdit;
	private View dialogView;
	private String bookmarkTitle;
	/**
	 * -1 until setBookmark is called; only the edit path sends it to the database.
	 */
	int bookmarkId = -1;
	String bookmarkUrl;
	String folder;
	boolean isNew = false;
	/**
	 * One listener shared by the URL field and the buttons of both dialogs; it tells them apart by
	 * view id.
	 */
	private View.OnClickListener clickListener = new DialogClickListener(this);
	/**
	 * Length of the title before the latest edit, compared by TitleLengthWatcher.
	 */
	int titleLength = 0;
	
	public BookmarkDialog(Context context, View dialogView) {
		this.context = context;
        this.dialogView = dialogView;
	}
	
	/**
	 * Must be called before show, which reads these values; bookmarkTitle must not be null because
	 * show reads its length.
	 */
	public void setBookmark(int bookmarkId, String bookmarkTitle, String bookmarkUrl, String folder, boolean isNew){
		this.bookmarkId = bookmarkId;
		this.bookmarkTitle = bookmarkTitle;
		this.bookmarkUrl = bookmarkUrl;
		this.folder = folder;
		this.isNew = isNew;
	}
	
	public void show(){
		buildDialog();
        titleEdit.setText(this.bookmarkTitle);
        urlEdit.setText(this.bookmarkUrl);
        // Seeds the watcher with the starting length, so an initial 30-character title counts as
        // full.
        this.titleLength = this.bookmarkTitle.length();
        dialog.show();
	}
	
	@SuppressLint("NewApi")
	private void buildDialog() {
		dialog = new Dialog(this.context);
        // The dialog can't be cancelled by back or by touching outside it; the listeners close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A view can have only one parent, so it is detached from any earlier dialog before
        // setContentView, which would otherwise throw.
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        dialog.setContentView(dialogView);

        WindowManager wm = (WindowManager) this.context.getApplicationContext().getSystemService(this.context.getApplicationContext().WINDOW_SERVICE);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        
        Point point = new Point();
        int deviceWidth  = 0;
        // The dialog is 80% of the screen width; for example, a 1080-pixel display gives
        // params.width = 864. Newer APIs read the size through getSize and older ones through
        // getWidth.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            wm.getDefaultDisplay().getSize(point);
            params.width = (int)(point.x * 0.8);
            deviceWidth = (int)(params.width * 0.8);
        }else{
            deviceWidth = wm.getDefaultDisplay().getWidth();
            params.width = (int)(deviceWidth * 0.8);
            deviceWidth = (int)(params.width * 0.8);
        }
        dialog.getWindow().setAttributes(params);
        
        topTitleView = (TextView) dialogView.findViewById(R.id.powerFolderBookmarkDialog_topTitleTv);
        topListView = (TextView) dialogView.findViewById(R.id.powerFolderBookmarkDialog_topListTv);
        completeView = (TextView) dialogView.findViewById(R.id.powerFolderBookmarkDialog_completeTv);
        
        String title;
        // Add mode shows the link to the bookmark list and labels the button for adding; edit mode
        // hides that link and removes its listener.
        if(this.isNew){
        	title = "북마크 추가";
        	topTitleView.setText(title);
        	topListView.setVisibility(View.VISIBLE);
        	topListView.setOnClickListener(new DismissOpenListener(this));
        	completeView.setText("추가");
        }else{
        	title = "북마크 수정";
        	topTitleView.setText(title);
        	topListView.setVisibility(View.GONE);
        	topListView.setOnClickListener(null);
        	completeView.setText("수정");
        }

        titleEdit = (EditText) dialogView.findViewById(R.id.powerFolderBookmarkDialog_titleEt);
        urlEdit   = (EditText) dialogView.findViewById(R.id.powerFolderBookmarkDialog_urlEt);
        
        // Tapping the URL field only shows a message, since the link can't be changed.
        urlEdit.setOnClickListener(this.clickListener);
        titleEdit.addTextChangedListener(new TitleLengthWatcher(this));
        
        LinearLayout editCancel = (LinearLayout) dialogView.findViewById(R.id.powerFolderBookmarkDialog_cancelLayout);
        editCancel.setOnClickListener(this.clickListener);
        
        LinearLayout editOk = (LinearLayout) dialogView.findViewById(R.id.powerFolderBookmarkDialog_completeLayout);
        editOk.setOnClickListener(this.clickListener);
	}
	
	/**
	 * Opens after a new bookmark is saved; its cancel button just closes it, and its confirm
	 * button closes it and opens the bookmark list.
	 */
	final void showMoveDialog(){
		moveDialog = new Dialog(this.context);
		
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View moveDialogView = layoutInflater.inflate(R.layout.powerfolder_bookmarkmove_dialog, null);
		
		LinearLayout cancelLayout  = (LinearLayout) moveDialogView.findViewById(R.id.powerFolderBookmarkDialog_cancel_okLayout);
		LinearLayout completeLayout  = (LinearLayout) moveDialogView.findViewById(R.id.powerFolderBookmarkDialog_confirm_okLayout);
		cancelLayout.setOnClickListener(this.clickListener);
		completeLayout.setOnClickListener(this.clickListener);
		
		moveDialog.setContentView(moveDialogView);
		
        WindowManager wm = (WindowManager)this.context.getApplicationContext().getSystemService(this.context.getApplicationContext().WINDOW_SERVICE);
        WindowManager.LayoutParams params = moveDialog.getWindow().getAttributes();
        
        Point point = new Point();
        int deviceWidth  = 0;
        // Same 80% width as the main dialog.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            wm.getDefaultDisplay().getSize(point);
            params.width = (int)(point.x * 0.8);
            deviceWidth = (int)(params.width * 0.8);
        }else{
            deviceWidth = wm.getDefaultDisplay().getWidth();
            params.width = (int)(deviceWidth * 0.8);
            deviceWidth = (int)(params.width * 0.8);
        }
        moveDialog.getWindow().setAttributes(params);
        
		moveDialog.show();

	}
}
