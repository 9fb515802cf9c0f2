/*
 * Binds push-history entries to list rows and wires each row's controls to small listener classes
 * that read this adapter's package-private fields. bindView sets each control's visibility from
 * the item's fields, preferences and AppConfig settings, starts image loads, and attaches fresh
 * listeners carrying the row position. Images take two passes: an item with priority 0 is fetched
 * through ImageLoadListener, whose completion stores the bitmap width as priority and calls
 * notifyDataSetChanged. The next bind then displays the image in the small or large view.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.R;
import com.quavalio.powerapp.ccutti.db.LocalPushDb;
import com.quavalio.powerapp.ccutti.db.LocalPushItem;
import com.quavalio.powerapp.ccutti.db.PushSettings;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.FontManager;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PushHistoryAdapter extends BaseAdapter{
    private LayoutInflater inflater = null;
    /**
     * Shared with the click listeners and image runnables, which read and update entries by
     * position; getCount returns its size.
     */
    ArrayList<PushSettings> items;
    /**
     * Holds the row most recently bound. ImageLoadListener captures it in its constructor, so that
     * listener must be created inside bindView after this is set.
     */
    PushHistoryViewHolder holder;
    Listener listener;
    Context context;
    /**
     * The link, image, direct and login handlers click this view before loading a page, so it must
     * be set before any of those rows are tapped.
     */
    TextView triggerView;

    public PushHistoryAdapter(Context context, ArrayList<PushSettings> items, Listener listener){
        inflater = LayoutInflater.from(context);
        this.items = items;
        // Sets up the image loader before any row binds, because bindView uses
        // ImageLoader.getInstance().
        AppUtil.initImageLoader(context);
        this.context = context;
        this.listener = listener;
    }

    public void setTriggerView(TextView triggerView) {
        this.triggerView = triggerView;
    }

    /**
     * While true, check boxes are shown and the image, direct, receive and share handlers ignore
     * clicks; the check handler still fires.
     */
    boolean selectMode;

    public void setSelectMode(boolean value) {
        selectMode = value;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = bindView(position, convertView, parent);
        return view;
    }

    @SuppressLint("InflateParams")
    private View bindView(int position, View view, ViewGroup viewGroup) {

        // A new row caches its child views in a holder stored as the view tag, and a recycled row
        // reuses that holder. Every visibility below must therefore be set again on each bind.
        if (view == null) {
            holder = new PushHistoryViewHolder();
            view = inflater.inflate(R.layout.activity_pushhistory_row, null);
            view.setTag(holder);

            holder.contact = (TextView) view.findViewById(R.id.tv_contact);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.image = (ImageView) view.findViewById(R.id.pushimg);
            holder.smallImage = (ImageView) view.findViewById(R.id.small_pushimg);
            holder.receiveButton = (Button)view.findViewById(R.id.btn_receive);
            holder.directButton = (Button)view.findViewById(R.id.btn_direct);
            holder.checkView = (TextView)view.findViewById(R.id.pushHistoryActivity_rowTvCheck);
            holder.loadingLayout = (LinearLayout)view.findViewById(R.id.activityPushHistory_llLoadingImg);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.activityPushHistory_pbLoadingImg);
            // The title font is applied once per inflated row so the check view can render the
            // square glyph strings set further down.
            Typeface font = FontManager.getTypeface(context, FontManager.FontType.TITLE_FONT);
            holder.checkView.setTypeface(font);
            holder.locationButton = (Button)view.findViewById(R.id.btn_location);
            holder.loginButton = (Button)view.findViewById(R.id.btn_login);
            holder.shareImage = (ImageView)view.findViewById(R.id.pushHistoryActivity_rowTvShareImageView);
        }
        else
        {
            holder = (PushHistoryViewHolder)view.getTag();
        }

        // A numeric sender above zero shows the share icon and receive button, while zero or less
        // hides both. A non-numeric sender such as "location" throws here, is caught, and skips
        // the rest of this block, including the subtitle check.
        try {
            if(Integer.parseInt(items.get(position).getSender()) <= 0)
            {
                holder.shareImage.setVisibility(View.GONE);
                holder.receiveButton.setVisibility(View.GONE);
            }
            else
            {
                holder.shareImage.setVisibility(View.VISIBLE);
                holder.receiveButton.setVisibility(View.VISIBLE);

                // An icon URL of "Y" hides the receive button even when the sender is valid.
                if(items.get(position).getIconUrl().equals("Y"))
                {
                    holder.receiveButton.setVisibility(View.GONE);
                }
            }

            // A subtitle of "Y" hides the share icon; a null or empty subtitle leaves it as set
            // above.
            if(items.get(position).getSubtitle() != null) {
                if (!items.get(position).getSubtitle().isEmpty()) {
                    if (items.get(position).getSubtitle().equals("Y")) {
                        holder.shareImage.setVisibility(View.GONE);
                    }
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Location pushes never show the receive button, whatever the sender block set.
        if(items.get(position).getSender().equals("location"))
        {
            holder.receiveButton.setVisibility(View.GONE);
        }

        // Items not marked visible also lose the receive button.
        if(!items.get(position).isVisible())
        {
            holder.receiveButton.setVisibility(View.GONE);
        }


        if(selectMode)
        {
            holder.checkView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.checkView.setVisibility(View.GONE);
        }

        // isSilent holds the checked state, shown as a filled or an empty square glyph.
        if(items.get(position).isSilent())
        {
            holder.checkView.setText(R.string.fontAwesome_selectedCheckSquare);
        }
        else
        {
            holder.checkView.setText(R.string.fontAwesome_emptySquare);
        }

        // hasCoupon means the item has a non-empty link. It decides the direct button here and is
        // passed to the image and direct handlers, which open a page only when it is true.
        boolean hasCoupon = false;
        if(items.get(position).getLinkUrl() != null)
        {
            if(!items.get(position).getLinkUrl().isEmpty())
            {
                hasCoupon = true;
            }
        }

        if(hasCoupon)
        {
            holder.directButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.directButton.setVisibility(View.GONE);
        }

        // When PREF_ALIM_VALUE is "N", which is also its default, this overrides the link-based
        // choice. The direct button is hidden when the sender equals the stored coupon number and
        // shown otherwise, even if the item has no link.
        PrefsHelper prefsHelper = new PrefsHelper(context);
        String couponNum = prefsHelper.getString("ALIM_ON_ALERTPOPUP_COUPONNUM", null);
        String pushFlag = prefsHelper.getString("PREF_ALIM_VALUE", "N");
        if(pushFlag.equals("N")) {
            if (couponNum != null && items.get(position).getSender() != null && items.get(position).getSender().equals(couponNum)) {
                holder.directButton.setVisibility(View.GONE);
            }
            else holder.directButton.setVisibility(View.VISIBLE);
        }

        holder.title.setText(items.get(position).getTitle());

        // The message is linkified so its URLs open through LinkSpan; LinkMovementMethod is what
        // lets those spans receive clicks.
        Spannable span = linkify(items.get(position).getMessage());
        holder.contact.setText(span);
        holder.contact.setMovementMethod(LinkMovementMethod.getInstance());
        holder.date.setText(items.get(position).getDate());

        // All image views start hidden so a recycled row never shows the previous item's image;
        // only a non-empty image URL brings them back.
        holder.image.setVisibility(View.GONE);
        holder.smallImage.setVisibility(View.GONE);
        holder.loadingLayout.setVisibility(View.GONE);

        if(items.get(position).getImageUrl() != null){
            if(!items.get(position).getImageUrl().isEmpty()){
                holder.image.setVisibility(View.INVISIBLE);
                holder.smallImage.setVisibility(View.INVISIBLE);

                // Priority 0 means the size is not yet known, so the bitmap is only loaded.
                // ImageLoadListener shows the loading layout, then stores the width as priority
                // and triggers a rebind. On failure it clears the URL so the image is not retried.
                if(items.get(position).getPriority() == 0){
                    ImageLoader imageLoader = ImageLoader.getInstance();

                    imageLoader.loadImage(items.get(position).getImageUrl(), new ImageLoadListener(this, position));
                }else{
                    // Once the width is known, for example 480, the small view is used; a width of
                    // 640 or more uses the large image view. The other view is hidden.
                    if(items.get(position).getPriority() < 640){

                        holder.smallImage.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), holder.smallImage, AppUtil.createDisplayOptions());

                    }else{
                        holder.smallImage.setVisibility(View.GONE);
                        holder.image.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), holder.image, AppUtil.createDisplayOptions());
                    }
                }
            }
        }

        // Location pushes look up their local entry in LocalPushDb by notify id on every bind,
        // opening and closing the database each time. A missing entry gives null, and
        // MapClickListener then does nothing.
        if(items.get(position).getCategory().equals("location"))
        {
            holder.locationButton.setVisibility(View.VISIBLE);

            LocalPushDb localPushDb = new LocalPushDb(context);
            localPushDb.open();
            LocalPushItem localPushItem = localPushDb.findLocalPush(items.get(position).getNotifyId());
            localPushDb.close();

            holder.title.setText(items.get(position).getTitle());
            holder.locationButton.setOnClickListener(new MapClickListener(this, localPushItem));
        }
        else
        {
            holder.locationButton.setVisibility(View.GONE);
        }

        // Listeners are recreated on each bind because a recycled row must carry the current
        // position.
        holder.smallImage.setOnClickListener(new SmallImageClickListener(this, position, hasCoupon));
        holder.image.setOnClickListener(new ImageClickListener(this, position, hasCoupon));
        holder.directButton.setOnClickListener(new DirectClickListener(this, position, hasCoupon));

            holder.receiveButton.setOnClickListener(new ReceiveClickListener(this, position));

        holder.checkView.setOnClickListener(new CheckClickListener(this, position));

        holder.shareImage.setOnClickListener(new ShareClickListener(this, position));

        // If all four share options in settingsMap are "false", the share icon is hidden
        // regardless of the checks above. Each key must map to a non-null value, or equals throws.
        if(AppConfig.settingsMap.get(AppConfig.useShareKaKey).equals("false") &&
                AppConfig.settingsMap.get(AppConfig.useShareFbKey).equals("false") &&
                AppConfig.settingsMap.get(AppConfig.useShareTwKey).equals("false") &&
                AppConfig.settingsMap.get(AppConfig.useShareKsKey).equals("false"))
        {
            holder.shareImage.setVisibility(View.GONE);
        }

        // The login button starts hidden on each bind. For an enabled item the share icon is
        // hidden. If that item is also inactive, the login button appears, and when the receive
        // button was visible it is hidden and the login label is replaced.
        holder.loginButton.setVisibility(View.GONE);
        if(items.get(position).isEnabled())
        {
            holder.shareImage.setVisibility(View.GONE);

            if(!items.get(position).isActive()){
                holder.loginButton.setVisibility(View.VISIBLE);
                if(holder.receiveButton.getVisibility() == View.VISIBLE) {
                    holder.receiveButton.setVisibility(View.GONE);
                    holder.loginButton.setText("로그인 후 혜택받기");
                }
            }
        }

        holder.loginButton.setOnClickListener(new LoginClickListener(this));
        return view;
    }

    /**
     * Wraps the message so that each http or https URL carries a LinkSpan. The pattern allows
     * Hangul letters inside a URL but requires an ASCII last character, so a trailing period or
     * comma stays out of the link.
     */
    private Spannable linkify(String src) {

        Spannable spannable = new SpannableStringBuilder(src);
        final Pattern REGEX_LINK = Pattern.compile(
                "(https?)://[-a-zA-Zㄱ-ㅎ가-힣0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

        // With an empty scheme prefix, each span's URL is exactly the matched text.
        Linkify.addLinks(spannable, REGEX_LINK, "");

        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        // Each Linkify span is swapped for a LinkSpan over the same range so clicks go to the
        // in-app WebView; a negative start or end ends the loop.
        for (URLSpan urlSpan : urlSpans) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            if (start < 0 || end < 0) {
                break;
            }
            String url = urlSpan.getURL();
            spannable.removeSpan(urlSpan);
            spannable.setSpan(new LinkSpan(this, url, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }



    /**
     * Callbacks the host implements for row actions, each given the row position; onShare also
     * receives the clicked view.
     */
    public interface Listener {
        void onCheck(final int position);

        void onShare(final int position, View view);

        void onReceive(final int position);
    }

    class PushHistoryViewHolder{
        TextView title;
        LinearLayout loadingLayout;

        TextView contact, date;
        ImageView image, smallImage;
        Button receiveButton, directButton;
        TextView checkView;
        ProgressBar progressBar;
        Button locationButton;
        Button loginButton;
        ImageView shareImage;
    }
}
