/*
 * Keeps an ordered list of images, backgrounds decoded from file paths and stickers from drawable
 * resources. It draws them so every sticker lies above every background, with later entries above
 * earlier ones in each group. Touches go to MultiTouchController, which calls back here to find
 * the image under a finger, select it, read its centre, scale and angle, and apply new values that
 * each image accepts only within set bounds. Selecting an image moves it to the end of the list
 * and reports its id through OnSelectInterface. Images made by init or changeBgImage have no
 * bitmap until loadImages runs.
 */
package com.zallalin.aplication.template.customComponents;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zallalin.aplication.template.helpers.ImageHelper;
import com.zallalin.aplication.template.helpers.MultiTouchController;
import com.zallalin.aplication.template.helpers.MultiTouchController.MultiTouchObjectCanvas;
import com.zallalin.aplication.template.helpers.MultiTouchController.PointInfo;
import com.zallalin.aplication.template.helpers.MultiTouchController.PositionAndScale;

import java.util.ArrayList;

public class PhotoSortrView extends View implements MultiTouchObjectCanvas<PhotoSortrView.Img>
{
	// ///////// Data /////////////////////////////////////
	private ArrayList<Img> mImages = new ArrayList<Img>();
	Context context;
	/**
	 * -1 means no image is selected. Ids are handed out only after an increment from 0, so they
	 * start at 1 and never equal it.
	 */
	int currentImageId = -1;
	int nextImageID = 0;

	// //////////// Multi-touch interface to activity //////
	private MultiTouchController<Img> multiTouchController = new MultiTouchController<>(this);
	private PointInfo currTouchPoint = new PointInfo();

	// ///////////////////////////////////////// Multi-touch rendering

	private static final int UI_MODE_ROTATE = 1, UI_MODE_ANISOTROPIC_SCALE = 2;

	/**
	 * Bit 1 allows rotation, and bit 2 switches from one uniform scale to separate horizontal and
	 * vertical scales.
	 */
	private int mUIMode = UI_MODE_ROTATE;
	private Paint mSelectedOutlinePaint = new Paint();
	OnSelectInterface mListener;
	/**
	 * Multiplier for bitmap decode sizes in load, set by setScale from the screen.
	 */
	float scale = 0;

	// /////////// Initialization ///////////////////////////
	public void setListener(OnSelectInterface mListener) {
		this.mListener = mListener;
	}

	/**
	 * Starts from the display density, doubles it above a 9-inch diagonal and multiplies it by 1.5
	 * above 6 inches. For example, 1600 by 2560 pixels at 320 dpi gives about 3019 pixels, or 9.43
	 * inches, so density 2.0 becomes 4.0. A screen of 1080 by 1920 at 480 dpi is about 4.6 inches
	 * and keeps 3.0.
	 */
	public void setScale() {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		double width = displayMetrics.widthPixels;
		double height = displayMetrics.heightPixels;

		double diagonal = Math.sqrt((width * width) + (height * height));
		double dpi = displayMetrics.densityDpi;
		double screenSize = diagonal / dpi;

		scale = displayMetrics.density;

    	if (screenSize > 9) {
			scale = scale * 2;
		} else if (screenSize > 6) {
			scale = (float) (scale * 1.5);
		}
	}

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		setScale();
	}

	public PhotoSortrView(Context context)
	{
		// This chain reaches the three-argument constructor, which calls setScale.
		this(context, null);
		this.context = context;
	}

	public PhotoSortrView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		this.context = context;
		setScale();
	}

	/**
	 * Adds one background per path without decoding it, so loadImages must follow before anything
	 * draws. It also styles the yellow outline drawn around the selected image.
	 */
	public void init(ArrayList<String> paths)
	{
		nextImageID++;
	Resources res = context.getResources();

		for(int i = 0; i < paths.size(); i++){
			mImages.add(new Img(nextImageID, paths.get(i), -1, res, false));
			nextImageID++;
		}

		mSelectedOutlinePaint.setColor(Color.YELLOW);
		mSelectedOutlinePaint.setStrokeWidth(5);
		mSelectedOutlinePaint.setStyle(Style.STROKE);
		mSelectedOutlinePaint.setAntiAlias(true);
	}

	public void loadImages()
	{
		Resources res = context.getResources();
		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			mImages.get(i).load(res);
		}
	}

	public void unloadImages()
	{
		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			mImages.get(i).unload();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Two passes keep stickers above backgrounds whatever their order in the list.
		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			if(!mImages.get(i).isSticker) {
				mImages.get(i).draw(canvas);
			}
		}
			for (int i = 0; i < n; i++) {
				if(mImages.get(i).isSticker) {
					mImages.get(i).draw(canvas);
				}
		}
	}

	public void trackballClicked()
	{
		// Cycles 1, 2, 0, 1: rotation with uniform scale, then per-axis scale without rotation,
		// then uniform scale alone.
		mUIMode = (mUIMode + 1) % (UI_MODE_ANISOTROPIC_SCALE + 1);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return multiTouchController.onTouchEvent(event);
	}

	@Override
	public Img getDraggableObjectAtPoint(PointInfo touchPoint)
	{
		// Stickers are searched before backgrounds, each group from the end of the list, so the
		// topmost drawn image wins. Null means every box missed.
		float x = touchPoint.getX(), y = touchPoint.getY();
		int n = mImages.size();
		for (int i = n-1; i >= 0; i--) {
			if(mImages.get(i).isSticker) {
				Img im = mImages.get(i);
				if (im.containsPoint(x, y)) {
					return im;
				}
			}
		}
		for (int i = n-1; i >= 0; i--) {
			if(!mImages.get(i).isSticker){
				Img im = mImages.get(i);
				if (im.containsPoint(x, y)) {
					return im;
				}
			}
		}
		return null;
	}

	@Override
	public void selectObject(Img img, PointInfo touchPoint)
	{
		currTouchPoint.set(touchPoint);
		// A null image only stores the touch point. Otherwise, moving the image to the end puts it
		// above others of its kind in both drawing and hit tests.
		if (img != null){
			currentImageId = img.id;
			if(mListener != null) {
				mListener.onSelectImage(currentImageId);
			}
			mImages.remove(img);
			mImages.add(img);
		}
		invalidate();
	}

	@Override
	public void getPositionAndScale(Img img, PositionAndScale objPosAndScaleOut)
	{
		// Hands over centre, mean scale, per-axis scales and angle, each with a flag taken from
		// mUIMode's bits, so the controller works on the values the current mode allows.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (img.getScaleX() + img.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, img.getScaleX(), img.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, img.getAngle());
	}

	@Override
	public boolean setPositionAndScale(Img img, PositionAndScale newImgPosAndScale, PointInfo touchPoint)
	{
        currTouchPoint.set(touchPoint);
        // A rejected move leaves the image unchanged and skips the redraw.
        boolean  ok = img.setPos(newImgPosAndScale);
		if (ok) {
			invalidate();
		}
		return ok;
	}

	/**
	 * The new image gets the next unused id and is decoded and placed at once.
	 */
	public void addImage(int resourceId, boolean isSticker) {
		nextImageID++;
		// This image is decoded right away, unlike the ones created in init.
		mImages.add(new Img(nextImageID, null, resourceId, context.getResources(), isSticker));
		mImages.get(mImages.size()-1).load(context.getResources());
		invalidate();
    }

    public void changeBgImage(String imagePath){
		Resources res = context.getResources();

		for (int i = 0; i < mImages.size();i++){
			if(!mImages.get(i).isSticker()){
				// Replaced in place to keep its stacking position and id. The replacement is not
				// decoded, so it draws nothing until loadImages runs.
				mImages.add(i, new Img(mImages.remove(i).id, imagePath, -1, res, false));
			}
		}

		mSelectedOutlinePaint.setColor(Color.YELLOW);
		mSelectedOutlinePaint.setStrokeWidth(5);
		mSelectedOutlinePaint.setStyle(Style.STROKE);
		mSelectedOutlinePaint.setAntiAlias(true);
	}

    public boolean isEmpty() {
        return mImages.size() == 0;
    }

    /**
     * Moves every image except the selected one to the end in its old order, so the selected one
     * ends up first. For example, [A, B, C] with B selected becomes [B, A, C], and B draws beneath
     * the other images of its kind.
     */
    public void sendViewToBack(){
		// Walks a copy, so that each image that moves is passed once and keeps its order.
		for (Img obj : new ArrayList<Img>(mImages)){
			if(currentImageId != obj.id){
				mImages.remove(obj);
				mImages.add(obj);
			}
		}
		invalidate();
	}

	/**
	 * Only a selected sticker is removed, and its bitmap is released. A selected background stays
	 * in the list and stays selected.
	 */
	public void removeSelected() {
		for (int i = 0; i < mImages.size(); i++){
			if(currentImageId == mImages.get(i).id){
				if (mImages.get(i).isSticker) {
					mImages.get(i).unload();
					mImages.remove(i);
					nothingSelected();
					break;
				}
			}
		}
	}

	@Override
	public void nothingSelected(){
		currentImageId = -1;
		if(mListener != null) {
			mListener.onSelectImage(currentImageId);
		}
		invalidate();
	}

	public interface OnSelectInterface
	{
		void onSelectImage(int imageId);
	}

	class Img
	{
        private String path;
		private int resourceId;
        /**
         * Lets only the first successful decode choose the starting position and scale, so a later
         * reload keeps where the user moved the image.
         */
        private boolean firstLoad;
		private boolean isSticker;
        private int id;

        private Drawable drawable;
        private Bitmap bitmap;

        private int width, height;
		
		private float centerX, centerY;
		private float scaleX, scaleY;
		private float angle;
		private float minX, maxX, minY, maxY;

		private int displayWidth, displayHeight;
		/**
		 * Pixels of each image that must stay inside every display edge. Random placement also
		 * keeps this distance from the edges.
		 */
		private static final float SCREEN_MARGIN = 100;

		public Img(int id,String path, int resourceId, Resources res, boolean isSticker)
		{
            this.id = id;
            this.path = path;
            this.resourceId = resourceId;
			firstLoad = true;
			this.isSticker = isSticker;
			getMetrics(res);
		}

		public boolean isSticker() {
			return isSticker;
		}

		private void getMetrics(Resources res) {

			DisplayMetrics metrics = res.getDisplayMetrics();
			// Orders the two pixel sizes by orientation, so displayWidth is the longer side in
			// landscape and the shorter side in portrait.
			displayWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					? Math.max(metrics.widthPixels, metrics.heightPixels)
					: Math.min(metrics.widthPixels, metrics.heightPixels));
			displayHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					? Math.min(metrics.widthPixels, metrics.heightPixels)
					: Math.max(metrics.widthPixels, metrics.heightPixels));
		}

		public void load(Resources res)
		{
		 // Decodes whenever the image has no drawable, so loadImages after unloadImages decodes it
		 // again. Only the first load places it.
		 if(drawable == null) {
			 getMetrics(res);
			 if(resourceId > 0) {
				 // Resources decode toward 250 and files toward 125 pixels times the view's scale,
				 // rounded. At scale 3.0, that is 750 and 375.
				 bitmap = ImageHelper.decodeSampledBitmapFromResource(res, resourceId,
						 (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
			 }else{
				 bitmap = ImageHelper.decodeSampledBitmapFromFile(path,
						 (int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));
			 }
			 drawable = new BitmapDrawable(getResources(), bitmap);

			 width = drawable.getIntrinsicWidth();
			 height = drawable.getIntrinsicHeight();
			 if (!firstLoad) return;
			 // x falls in [100, displayWidth - 200) and y in [100, displayHeight - 300).
			 float x = (float) (Math.random() * ((displayWidth - 3 * SCREEN_MARGIN))) + SCREEN_MARGIN;
			float y = (float) (Math.random() * ((displayHeight - 4 * SCREEN_MARGIN))) + SCREEN_MARGIN;

			 if (isSticker) {
				 // This local shadows the view's scale field. It shrinks a sticker wider than a
				 // third of the display, for example 360 / 500 = 0.72 when the display is 1080
				 // wide and the sticker 500.
				 float scale;
				 if (width > displayWidth / 3) {
					 scale = (float) (displayWidth / 3) / width;
				 } else {
					 scale = 1f;
				 }
				 setPos(x, y, scale, scale, 0.0f);
			 }else{
				 float scale = Math.min(3f, (float) displayHeight / height);
				 // Backgrounds start centred, fitted to the display height but at most at setPos's
				 // largest scale, 3. If setPos rejects the scale, the bounds stay at 0.
				 setPos( displayWidth/2, displayHeight/2 ,scale, scale, 0.0f);
			 }
			 firstLoad = false;
		 }
		}

		public void unload()
		{
			drawable = null;
            if(bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
		}

		public boolean setPos(PositionAndScale newImgPosAndScale)
		{
			// The mode picks per-axis or uniform scale. The private overload then checks bounds
			// before storing anything.
			return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(), newImgPosAndScale.getAngle());
		}

		private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle)
		{
			// Rejects boxes that lie fully past a margin-inset edge, and scales outside 0.25 to 3.
			// With width 200, scale 1 and display width 1080, a centre x of 1100 gives minX 1000,
			// which is over 980, so the move fails. width / 2 is integer division.
			float ws = (width / 2) * scaleX, hs = (height / 2) * scaleY;
			float newMinX = centerX - ws, newMinY = centerY - hs, newMaxX = centerX + ws, newMaxY = centerY + hs;
			if (newMinX > displayWidth - SCREEN_MARGIN || newMaxX < SCREEN_MARGIN
					|| newMinY > displayHeight - SCREEN_MARGIN || newMaxY < SCREEN_MARGIN
					|| scaleX > 3 || scaleY > 3 || scaleX < 0.25 || scaleY < 0.25) {
				return false;
			}

			this.centerX = centerX;
			this.centerY = centerY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angle = angle;
			this.minX = newMinX;
			this.minY = newMinY;
			this.maxX = newMaxX;
			this.maxY = newMaxY;

			return true;
		}

		public boolean containsPoint(float x, float y)
		{
			// Tests the unrotated box, so a rotated image is hit inside its box as it was before
			// rotation.
			return (x >= minX && x <= maxX && y >= minY && y <= maxY);
		}

		public void draw(Canvas canvas)
		{

			if (drawable != null) {
				canvas.save();
				// The canvas turns about the box centre by angle, converted from radians to
				// degrees. The drawable and the outline therefore rotate together.
				float cx = (maxX + minX) / 2, cy = (maxY + minY) / 2;
				drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
				canvas.translate(cx, cy);
				canvas.rotate(180.0f * angle / (float) Math.PI);
				canvas.translate(-cx, -cy);
				if(id  == currentImageId) {
					canvas.drawRect((int) minX, (int) minY, (int) maxX, (int) maxY, mSelectedOutlinePaint);
				}
				drawable.draw(canvas);
				canvas.restore();

			} else {
				Log.v("testLog", "drawable null");
			}
		}

		public Drawable getDrawable()
		{
			return drawable;
		}

		public int getWidth()
		{
			return width;
		}

		public int getHeight()
		{
			return height;
		}

		public float getCenterX()
		{
			return centerX;
		}

		public float getCenterY()
		{
			return centerY;
		}

		public float getScaleX()
		{
			return scaleX;
		}

		public float getScaleY()
		{
			return scaleY;
		}

		public float getAngle()
		{
			return angle;
		}

		public float getMinX()
		{
			return minX;
		}

		public float getMaxX()
		{
			return maxX;
		}

		public float getMinY()
		{
			return minY;
		}

		public float getMaxY()
		{
			return maxY;
		}
	}
}
