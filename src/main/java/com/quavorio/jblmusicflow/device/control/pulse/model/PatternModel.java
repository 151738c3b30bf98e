/*
 * Holds one light-pattern entry (title, category, media file name, selection flag and two images)
 * and draws it into Android views. toJson and the JSONObject constructor map each field to a KEY_
 * constant, so a list of entries can be stored as JSON text and read back. Each render method
 * picks a background from checked and builds the image from a resource id, or, when that id is 0,
 * by decoding the file at the matching path. When isShowDefaultImg is set, some render methods
 * then put a placeholder image and a blank title over that result. The drag-view methods also copy
 * a source view's size and position into the overlay's RelativeLayout params, so the overlay's
 * parent has to be a RelativeLayout.
 */
package com.quavorio.jblmusicflow.device.control.pulse.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;

import org.json.JSONObject;

public class PatternModel {

    /**
     * Picks the highlighted background in each render method; PulseConfig's selection methods set
     * and clear it.
     */
    public boolean checked = false;
    /**
     * A value of 0 means no bundled image, and getDrawableTop then decodes drawableTopPath
     * instead.
     */
    public int drawableTopRid = 0;
    /**
     * A value of 0 makes getDrawableDown decode drawableDownPath instead of loading a resource.
     */
    public int drawableDownRid = 0;
    public String title = "";
    public String type = "";
    /**
     * PulseConfig finds, selects and moves entries by this value, not by their position in a list.
     */
    public int index = 0;
    public String drawableTopPath="";
    public String drawableDownPath="";
    public String mp4Location = "";

    /**
     * Each key names one field in the stored JSON, so renaming a key stops entries saved under the
     * old name from being read.
     */
    public static final String KEY_mp4Location = "KEY_mp4Location";
    public static final String KEY_checked = "KEY_checked";
    public static final String KEY_drawableTopRid = "KEY_drawableTopRid";
    public static final String KEY_drawableDownRid = "KEY_drawableDownRid";
    public static final String KEY_title = "KEY_title";
    public static final String KEY_type = "KEY_type";
    public static final String KEY_index = "KEY_index";
    public static final String KEY_drawableDownPath = "KEY_drawableDownPath";
    public static final String KEY_drawableTopPath = "KEY_drawableTopPath";

    public PatternModel() {

    }

    /**
     * Reads the fields in the order shown. getString, getBoolean and getInt throw on a missing or
     * mistyped key, so the first bad key stops the reading. That field and every later one keep
     * their defaults, and the exception is only printed. For example, an object without KEY_title
     * still gets mp4Location, checked and both ids, while title, type, index and both paths keep
     * their defaults.
     */
    public PatternModel(JSONObject item) {
        try {
            this.mp4Location = item.getString(KEY_mp4Location);
            this.checked = item.getBoolean(KEY_checked);
            this.drawableTopRid = item.getInt(KEY_drawableTopRid);
            this.drawableDownRid = item.getInt(KEY_drawableDownRid);
            this.title = item.getString(KEY_title);
            this.type = item.getString(KEY_type);
            this.index = item.getInt(KEY_index);
            this.drawableDownPath = item.getString(KEY_drawableDownPath);
            this.drawableTopPath = item.getString(KEY_drawableTopPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes all nine fields under their KEY_ names. If any put throws, the method returns null
     * rather than a partly filled object.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(KEY_mp4Location, mp4Location);
            json.put(KEY_checked, checked);
            json.put(KEY_drawableTopRid, drawableTopRid);
            json.put(KEY_drawableDownRid, drawableDownRid);
            json.put(KEY_title, title);
            json.put(KEY_type, type);
            json.put(KEY_index, index);
            json.put(KEY_drawableDownPath, drawableDownPath);
            json.put(KEY_drawableTopPath, drawableTopPath);
        } catch (Exception e) {
            json = null;
        }
        return json;

    }

    /**
     * PulseConfig.checkPatternsSyncDevice sets this on top-list entries whose device-reported
     * index matches no known pattern.
     */
    public boolean isShowDefaultImg = false;

    /**
     * Fills an existing top-row button with the title, a background chosen by checked, and the top
     * image. The button must already have a top compound drawable, because index 1 of
     * getCompoundDrawables (left, top, right, bottom) supplies the bounds.
     */
    public RadioButton generateNewDefaultView(RadioButton radioButton, Context context) {
        radioButton.setText(title);
        if (checked)
            radioButton.setBackgroundResource(R.drawable.pattern_square_selected_bg);
        else
            radioButton.setBackgroundResource(R.drawable.pattern_square_dark_gray_bg);

        // copyBounds returns a new Rect, so getDrawableTop can resize it without touching the old
        // drawable.
        Rect bound = radioButton.getCompoundDrawables()[1].copyBounds();
        radioButton.setCompoundDrawables(null, getDrawableTop(context, bound), null, null);
        // Lets the model be read back from the button through getTag.
        radioButton.setTag(this);
        // Runs after the real image is set, so the placeholder replaces it.
        if (isShowDefaultImg)
            showTopDefault(context, radioButton, bound);
        return radioButton;
    }

    /**
     * Keeps the left and top of bound but overwrites its right and bottom with two dimension
     * values, in pixels truncated to int. The Rect passed in is changed in place. For example,
     * bounds (0,0,40,40) with dimensions 60.0 and 50.0 become (0,0,60,50).
     */
    private Drawable getDrawableTop(Context context, Rect bound) {
        Drawable db = null;
        bound.right = (int) context.getResources().getDimension(R.dimen.effect_bound_right);
        bound.bottom = (int) context.getResources().getDimension(R.dimen.effect_bound_buttom);
        if (drawableTopRid == 0) {
            // decodeFile returns null for a missing or undecodable file, and the BitmapDrawable
            // built from it then draws nothing.
            Bitmap bitmap = BitmapFactory.decodeFile(drawableTopPath);
            db = new BitmapDrawable(context.getResources(), bitmap);
            db.setBounds(bound);
        } else {
            db = context.getResources().getDrawable(drawableTopRid);
            db.setBounds(bound);
        }
        return db;
    }

    /**
     * Chooses between resource and file the same way as the top image, but sets no bounds, because
     * the ImageView it goes into sizes the drawable.
     */
    public Drawable getDrawableDown(Context context) {
        Drawable db = null;
        if (drawableDownRid == 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(drawableDownPath);
            db = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            db = context.getResources().getDrawable(drawableDownRid);
        }
        return db;
    }

    /**
     * Styles popView like generateNewDefaultView and lays it over srcView. The left margin is
     * srcView's left inside gridView plus gridView's left in the shared parent, and the top margin
     * is gridView's top. For example, srcView.getLeft() 120 and gridView.getLeft() 16 give
     * leftMargin 136.
     */
    public void generateDeflautDragView(Context context, RadioButton popView, View gridView, RadioButton srcView) {

        // Raises the overlay above its siblings so it draws over the grid.
        popView.bringToFront();
        if (checked)
            popView.setBackgroundResource(R.drawable.pattern_square_selected_bg);
        else
            popView.setBackgroundResource(R.drawable.pattern_square_dark_gray_bg);

        popView.setText(title);
        // The bounds come from popView's own top drawable, whereas the pad variant takes them from
        // srcView.
        Rect bound = popView.getCompoundDrawables()[1].copyBounds();
        popView.setCompoundDrawables(null, getDrawableTop(context, bound), null, null);
        if (isShowDefaultImg)
            showTopDefault(context, popView, bound);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popView.getLayoutParams();
        params.leftMargin = srcView.getLeft() + gridView.getLeft();
        params.topMargin = gridView.getTop();
        params.width = srcView.getWidth();
        params.height = srcView.getHeight();
        // The params fields were changed in place, so a layout pass has to be requested for them
        // to take effect.
        popView.requestLayout();
        popView.setVisibility(View.VISIBLE);
    }

    /**
     * Works like generateDeflautDragView, but takes the image bounds from srcView's top drawable,
     * sets no placeholder, and uses gridView's window y for the top margin.
     */
    public void generateDeflautDragViewForPad(Context context, RadioButton dragView, View gridView, RadioButton srcView) {

        dragView.bringToFront();
        if (checked)
            dragView.setBackgroundResource(R.drawable.pattern_square_selected_bg);
        else
            dragView.setBackgroundResource(R.drawable.pattern_square_dark_gray_bg);

        dragView.setText(title);
        Drawable[] drawables = srcView.getCompoundDrawables();
        Rect bound = drawables[1].getBounds();
        Drawable darwable = getDrawableTop(context, bound);
        dragView.setCompoundDrawables(null, darwable, null, null);

        // getLocationInWindow gives window coordinates, so this top includes everything above the
        // overlay's parent in the window.
        int[] sp = new int[2];
        gridView.getLocationInWindow(sp);
        int topHeight = sp[1];

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
        params.leftMargin = srcView.getLeft() + gridView.getLeft();
        params.topMargin = topHeight;
        params.width = srcView.getWidth();
        params.height = srcView.getHeight();
        dragView.setLayoutParams(params);
        dragView.requestLayout();
        dragView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills a layout that holds image_view and text_view with the down image only and hides the
     * text. The top margin is srcView's y on screen, and the left margin is srcView's left plus
     * srcGridView's left.
     */
    public void generateNewDragViewForPad(Context context, View dragView, View gridView, View srcGridView, View srcView) {

        dragView.bringToFront();
        ImageView image = (ImageView) dragView.findViewById(R.id.image_view);
        TextView text = (TextView) dragView.findViewById(R.id.text_view);
        text.setVisibility(View.GONE);
        image.setImageDrawable(getDrawableDown(context));
        if (checked)
            image.setBackgroundResource(R.drawable.pattern_select);
        else
            image.setBackgroundResource(R.drawable.pattern_circlegray);

        int[] sp = new int[2];
        // Screen coordinates also count the status bar and any window offset, unlike the
        // parent-relative left margin.
        srcView.getLocationOnScreen(sp);
        int topHeight = sp[1];

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
        params.leftMargin = srcView.getLeft() + srcGridView.getLeft();
        params.topMargin = topHeight;
        params.width = srcView.getWidth();
        params.height = srcView.getHeight();
        dragView.requestLayout();
        dragView.setVisibility(View.VISIBLE);


    }


    /**
     * Fills the image and title of the overlay, applies the placeholder if one is set, and places
     * the overlay over srcView. Both margins add srcView's offset inside gridView to gridView's
     * offset in the parent. Unlike the other drag methods, it leaves visibility unchanged.
     */
    public void generateNewDragView(Context context, View dragView, View gridView, View srcView) {
        dragView.bringToFront();
        ImageView image = (ImageView) dragView.findViewById(R.id.image_view);
        TextView text = (TextView) dragView.findViewById(R.id.text_view);
        text.setText(title);
        image.setImageDrawable(getDrawableDown(context));
        if (checked)
            image.setBackgroundResource(R.drawable.pattern_select);
        else
            image.setBackgroundResource(R.drawable.pattern_circlegray);

        if (isShowDefaultImg) {
            showDownDefault(context, dragView);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
        params.leftMargin = srcView.getLeft() + gridView.getLeft();
        params.topMargin = srcView.getTop() + gridView.getTop();
        params.width = srcView.getWidth();
        params.height = srcView.getHeight();
        dragView.requestLayout();
    }

    /**
     * Fills one item view that holds image_view and text_view with this pattern, then tags the
     * view with the model so getTag returns it.
     */
    public void generateNewView(Context context, View newEffectView) {
        ImageView image = (ImageView) newEffectView.findViewById(R.id.image_view);
        TextView text = (TextView) newEffectView.findViewById(R.id.text_view);
        text.setText(title);
        image.setImageDrawable(getDrawableDown(context));
        image.setVisibility(View.VISIBLE);

        if (isShowDefaultImg) {
            showDownDefault(context, newEffectView);
        }

        newEffectView.setTag(this);
        newEffectView.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the bound already resized by getDrawableTop, so the placeholder takes the same size
     * as the real image, and replaces the title with a single space.
     */
    private void showTopDefault(Context context, RadioButton radioButton, Rect bound) {
        Drawable db = context.getResources().getDrawable(R.drawable.pattern_square_default_top);
        db.setBounds(bound);
        radioButton.setCompoundDrawables(null, db, null, null);
        radioButton.setText(" ");
    }

    /**
     * Replaces the image with the placeholder resource and the title with a single space.
     */
    private void showDownDefault(Context context, View newEffectView) {
        ImageView image = (ImageView) newEffectView.findViewById(R.id.image_view);
        TextView text = (TextView) newEffectView.findViewById(R.id.text_view);
        text.setText(" ");
        image.setImageResource(R.drawable.pattern_square_default_down);
    }


}
