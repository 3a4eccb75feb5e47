package com.hp.wallartsolutions2.designerscreen.ui;

import android.content.ClipData;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.designerscreen.adapter.PopUpViewAdapter;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.DecalPlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ElementPlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ExclusionZonePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.FurniturePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasViewContainer;
import com.hp.wallartsolutions2.designerscreen.customview.SideWallView;
import com.hp.wallartsolutions2.designerscreen.customview.WallCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.WatermarkPlacingView;
import com.hp.wallartsolutions2.designerscreen.manager.EzeProvider;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.Element;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;
import java.util.List;

public class DesignerViewFragment extends Fragment implements PlacingView.ViewListener,
        NotificationManager.Observer, CanvasView.OnPlacingViewSelectedListener,
        ViewEventHandler, ProjectCanvasViewContainer.ProjectUpdateListener,
        PopUpViewAdapter.OnActionMenuItemClickListener, View.OnLongClickListener,
        View.OnClickListener, PatternsDataFetcher.OnPatternDesignSearchListener,
        RecolorDialogFragment.OnRecolorListener, PlacingView.OnImageLoadListner{

    private CanvasView mCurrentCanvasView;

    private DesignerActivity mDesignerActivity;

    private WallCanvasView mWallCanvasView;

    private Scaler mProjectScaler;
    private Scaler mWallScaler;
    private ProjectCanvasView mProjectCanvasView;

    private RelativeLayout mWallpaper3DRoomView;

    private View mPixelationWarningView;

    private boolean mIsProjectNonEditable;

    /**
     * Click listener set on the views placed on the canvases; it does nothing.
     */
    private View.OnClickListener mObjectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };


    private boolean mShouldWarnForPixelation;

    private boolean mShowPixelationWarningView = true;
    private GestureDetector mGestureListener;

    /**
     * Default placing height in inches.
     */
    private float getDefaultPlacingHeight() {
        return 36.0F;
    }

    /**
     * Keeps the image's aspect ratio at the default height. For example, a 1200 x 800 image gives
     * 1.5 x 36 = 54 inches wide. A zero height gives a 36 x 36 square instead of dividing by zero.
     */
    private float getDefaultPlacingWidth(float imageWidth, float imageHeight) {
        if (imageHeight == 0) {
            return getDefaultPlacingHeight();
        }
        return (imageWidth / imageHeight) * getDefaultPlacingHeight();
    }

    private void addObject(DragEvent event) {
        float x_offset = event.getX();
        float y_offset = event.getY();
        ClipData cd = event.getClipData();
        String nameOfItem;
        int type, id;
        String urlOfItem;
        int itemCount = cd.getItemCount();

        if (itemCount > 0) {
            // Item 0 of the drag data is the ordinal of a DesignerDrawerType. This parse is
            // outside the try below, so a non-numeric value throws NumberFormatException out of
            // addObject, and an ordinal past the enum's size makes values()[type] throw
            // ArrayIndexOutOfBoundsException.
            type = Integer.parseInt(cd.getItemAt(0).getText().toString());

            // The project is marked dirty before the switch, so it stays dirty even when the
            // cutout boundary check below rejects the drop.
            setDirty();

            switch (DesignerDrawerAdapter.DesignerDrawerType.values()[type]) {

            case FURNITURE:
                // For furniture and layout drops, items 1 to 3 are the name, the numeric placeable
                // id and the image URL, in that order.
                nameOfItem = cd.getItemAt(1).getText().toString();
                id = Integer.parseInt(cd.getItemAt(2).getText().toString());
                urlOfItem = cd.getItemAt(3).getText().toString();
                Placing furniturePlacing = EzeProvider.createPlacingForType(id,
                        nameOfItem, x_offset, y_offset, null,
                        isPosterOrCanvasIn3DMode() ? mWallScaler : mProjectScaler);
                furniturePlacing.setPlaceableId(id);
                furniturePlacing.setPlaceableType("WallLayout");
                Project.getInstance().addWallPlacing(furniturePlacing);
                PlacingView addExclusionZoneItem = addExclusionZoneItem(urlOfItem,
                        furniturePlacing, "furniture");
                setPlacingViewToProjectCanvasView(addExclusionZoneItem);
                addMeasurementOverlay();
                break;
            case LAYOUT:
                nameOfItem = cd.getItemAt(1).getText().toString();
                id = Integer.parseInt(cd.getItemAt(2).getText().toString());
                urlOfItem = cd.getItemAt(3).getText().toString();
                Placing fixturePlacing = EzeProvider.createPlacingForType(id,
                        nameOfItem, x_offset, y_offset, null,
                        isPosterOrCanvasIn3DMode() ? mWallScaler : mProjectScaler);
                fixturePlacing.setPlaceableId(id);
                fixturePlacing.setPlaceableType("WallLayout");
                Project.getInstance().addWallPlacing(fixturePlacing);
                PlacingView addFixtureItem = addExclusionZoneItem(urlOfItem, fixturePlacing,
                        "fixture");
                setPlacingViewToProjectCanvasView(addFixtureItem);
                addMeasurementOverlay();

                break;
            case OBJECTS:
                try {
                    String elementType;
                    // For object drops, item 1 is the object id and item 2 is the element type,
                    // either "UserPhoto" or "Element".
                    String objectId = cd.getItemAt(1).getText().toString();
                    elementType = cd.getItemAt(2).getText().toString();
                    Placeable elementObject = null;
                    UserPhoto userPhotoObject = null;
                    if (!TextUtils.isEmpty(elementType)) {
                        if(TextUtils.equals(elementType, "UserPhoto")){
                            userPhotoObject = mDesignerActivity.getUserPhotoElementFromId(String.valueOf(objectId));
                            elementObject = userPhotoObject;
                        }else if(TextUtils.equals(elementType, "Element")){
                            elementObject = mDesignerActivity.getElementFromId(Integer.parseInt(objectId));
                        }
                        Project project = Project.getInstance();
                        // The z-index is the placing count plus one, while addElement below
                        // inserts the view at child index count. Both read the count before
                        // addPlacing, so with 3 placings the view goes in at index 3 and the
                        // placing gets z-index 4.
                        Placing elementPlacing = createPlacing(elementType,
                                elementObject.getId(),
                                getDefaultPlacingWidth((float)elementObject.getWidth(), (float)elementObject.getHeight()),
                                getDefaultPlacingHeight(), "Project",
                                project.getId(), x_offset, y_offset, project
                                .getPlacingsCount() + 1);

                        // On a cutout project, a drop that would stick out past any project edge
                        // is discarded. This break leaves the switch without adding a placing or a
                        // view.
                        if (project.isCutout()
                                && isObjectOutsideProjectBoundary(elementPlacing)) {
                            break;
                        }
                        if(userPhotoObject != null && userPhotoObject.isFotolia()){
                            elementPlacing.setImageSource("fotolia");
                            elementPlacing.setIsFotolia(true);
                            // The media id is the photo's own media id, or its numeric id as a
                            // string when that is null.
                            String mediaId = null;
                            if(userPhotoObject.getmMediaId() != null){
                                mediaId = userPhotoObject.getmMediaId();
                            }else{
                                mediaId = String.valueOf(userPhotoObject.getId());
                            }
                            elementPlacing.setMediaId(String.valueOf(mediaId));
                            elementPlacing.setUserPhotoType(userPhotoObject.getUserPhotoType());
                            elementPlacing.setPlaceableId(null);
                            // The duplicate check runs before project.addPlacing, so the new
                            // placing is not yet in the list. When a placing with the same media
                            // id exists, its cost has already been copied onto this photo, and no
                            // price fetch is made.
                            if(!placingContainDuplicateObject(userPhotoObject,mediaId)){
                                project.fetchFotoliaPrice(userPhotoObject,mediaId);
                            }

                        }else if(userPhotoObject != null && userPhotoObject.isInstagram()){
                            elementPlacing.setImageSource("instagram");
                            elementPlacing.setIsFotolia(false);
                            elementPlacing.setMediaId(String.valueOf(userPhotoObject.getmMediaId() !=null ?userPhotoObject.getmMediaId():String.valueOf(userPhotoObject.getId())));
                            elementPlacing.setUserPhotoType(userPhotoObject.getUserPhotoType());
                            elementPlacing.setPlaceableId(null);
                        }
                        elementPlacing.setPlaceable(elementObject);
                        // The view is created before the placing is added, so the child index
                        // given here is the count before adding.
                        PlacingView placingView = addElement(elementObject.getImagePath(),
                                elementPlacing, project.getPlacingsCount());
                        project.addPlacing(elementPlacing);

                        setPlacingViewToProjectCanvasView(placingView);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Returns true if the project already holds a placing with the given media id;
     * if that placing's placeable is a user photo, its saved cost is copied to the given photo.
     */
    private boolean placingContainDuplicateObject(UserPhoto fetchingObject, String fetchingMediaId) {

        // Only placings that are not deleted count. The first match wins.
        List<Placing> allPlacings = Project.getInstance().getUnDeletedPlacings();
        if(allPlacings.size() == 0 ) return false;
        for(Placing aPlacing : allPlacings){
            if(aPlacing.getMediaId()!=null && aPlacing.getMediaId().equals(fetchingMediaId)){
                //found duplicate placing with same mediaId
                if(aPlacing.getPlaceable() instanceof UserPhoto){
                    UserPhoto placedUsedPhoto = (UserPhoto) aPlacing.getPlaceable();
                    fetchingObject.setCostValue(placedUsedPhoto.getCostValue());
                    fetchingObject.setCostCurrencyForSymbol(placedUsedPhoto.getCostCurrency());
                }
                // True is returned for any placing with the same media id, even when its placeable
                // is not a UserPhoto and nothing was copied.
                return true;
            }
        }
        return false;
    }

    private void setPlacingViewToProjectCanvasView(PlacingView placingView) {
        if(placingView != null){
          // Deselecting first keeps at most one selected view. A null view leaves the current
          // selection as it is.
          CanvasView canvasView = isPosterOrCanvasIn3DMode() ? mWallCanvasView : mProjectCanvasView ;
            canvasView.deslectSelectedView();
            canvasView.setSelectedView(placingView);
        }
    }

    /**
     * All values are in inches. An edge that lies exactly on the project boundary still counts as
     * inside. For example, with a 100-inch-wide project, x = 46 and width = 54 is inside, but x =
     * 47 is outside.
     */
    private boolean isObjectOutsideProjectBoundary(Placing placing) {
        Project project = Project.getInstance();
        if (placing.getXOffset() < 0
                || (placing.getXOffset() + placing.getWidth()) > project
                        .getWidth()) {
            return true;
        }
        return placing.getYOffset()<0
                ||(placing.getYOffset()+placing.getHeight())>project
                .getHeight();
    }

    /**
     * Returns null for any type other than "Element", "UserPhoto" or "Scene". placingObject must
     * be of the class that placeableType names, or the cast throws ClassCastException.
     */
    public Placeable createPlaceable(String placeableType,Object placingObject){
        Placeable placeable = null;
        if(TextUtils.equals(placeableType, "Element")){
            Element element = (Element) placingObject;
            placeable = new Placeable();
            placeable.setThumbnailPath(element.getThumbnailPath());
            placeable.setFlippableX(element.getFlippableX());
            placeable.setId(element.getId());
            placeable.setWidth(element.getWidth());
            placeable.setHeight(element.getHeight());
            placeable.setType(placeableType);
            placeable.setRotatable(element.isRotatable());
            placeable.setTile(element.isTile());
            placeable.setImagePath(element.getImagePath());


        }else if(TextUtils.equals(placeableType, "UserPhoto")){
                UserPhoto userPhoto = (UserPhoto) placingObject;
                placeable = new Placeable();
                placeable.setThumbnailPath(userPhoto.getThumbnailPath());
                placeable.setFlippableX(userPhoto.getFlippableX());
                placeable.setType(placeableType);
                placeable.setmMediaId(userPhoto.getmMediaId());
                placeable.setWidth(userPhoto.getWidth());
                placeable.setHeight(userPhoto.getHeight());
                placeable.setImagePath(userPhoto.getImagePath());
                placeable.setRotatable(userPhoto.isRotatable());
                placeable.setTile(userPhoto.isTile());
        }else if(TextUtils.equals(placeableType, "Scene")){

                Scene scene = (Scene) placingObject;
                placeable = new Placeable();
                placeable.setId(scene.getId());
                placeable.setFlippableX(scene.isFlippableX());
                placeable.setImagePath(scene.getImagePath());
                placeable.setThumbnailPath(scene.getThumbnailPath());
                placeable.setType(placeableType);
                placeable.setWidth(scene.getWidth());
                placeable.setHeight(scene.getHeight());
                placeable.setTile(scene.isTile());
        }
        return placeable;

    }


    /**
     * This method creates and set all the properties of a new Placing object.
     *
     * @param placeableType
     *            type of placeable to be added
     * @param imageId
     *            id of the placeable
     * @param containerType
     *            containerType of parent asset
     * @param parentId
     *            id of parent asset
     * @param x_offset
     *            drop position on x-axis
     * @param y_offset
     *            drop position on y-axis
     * @param Z_index
     *            Z order of asset
     * @return the new placing
     */
    private Placing createPlacing(String placeableType, Integer imageId, float width,
            float height, String containerType, Integer parentId, float x_offset,
            float y_offset, Integer Z_index) {
        setDirty();
        Placing placing = new Placing();
        placing.setPlaceableType(placeableType);
        placing.setWidth(width);
        placing.setHeight(height);
        // This starts as "" rather than null, so when no user photo is found the "UserPhotoScene"
        // test below is simply false.
        String userPhotoType = "";
        if(TextUtils.equals(placeableType, "UserPhoto")){
           UserPhoto userPhoto =   mDesignerActivity.getUserPhotoFromId(String.valueOf(imageId));
            if(userPhoto != null){
                userPhotoType = userPhoto.getUserPhotoType();
                placing.setUserPhotoType(userPhotoType);

            }
        }
        // Scenes, user photo scenes and the project placing keep the width and height they were
        // given; every other placing is normalized.
        if (!TextUtils.equals(placeableType, "Scene")
                && !TextUtils.equals(userPhotoType, "UserPhotoScene")
                && !TextUtils.equals(placeableType, "ProjectPlacing")) {
            placing.setNormalizedDimension();
        }
        placing.setAngle(0);

        if (parentId != null) {
            placing.setContainerId(parentId);
        }
        /*
         * Calculate offset with respect to view or parent view and add it to
         * placing.
         */
        RectF usableRect = mProjectScaler.getUsableRectUsingRootReference();
        // The drop point becomes the centre of the placing. Half its pixel size and the usable
        // rect origin are subtracted to get its top-left corner inside the usable area. This
        // always uses mProjectScaler, even in 3D poster or canvas mode.
        x_offset = calculateOffset(x_offset, placing.getWidth(),
                usableRect.left);
        y_offset = calculateOffset(y_offset, placing.getHeight(),
                usableRect.top);
         /*
         * Calculate offset with inch
         */
        float x_inch, y_inch;
        // Worked example at 20 px per inch: a drop at x = 500 px, with width 10 in (200 px) and
        // usable left 50 px, gives 500 - 100 - 50 = 350 px, which is 17.5 in.
        x_inch = mProjectScaler.pixelsToInch(x_offset);
        y_inch = mProjectScaler.pixelsToInch(y_offset);
        placing.setXOffset(x_inch);
        placing.setYOffset(y_inch);

        placing.setContainerType(containerType);
        placing.setFlipX(false);
        placing.setZIndex(Z_index);

        if (imageId != null) {
            placing.setPlaceableId(imageId);
        }
        return placing;
    }

    /**
     * This method calculates the offset of a PlacingView.
     *
     * @param x_offset
     *            position on the canvas in pixels
     * @param width
     *            size of the view in inches
     * @param xStart
     *            start of the usable area in pixels
     * @return final calculated offset
     */
    private float calculateOffset(float x_offset, float width, float xStart) {
        // width is in inches and is converted to pixels. x_offset and xStart are already in
        // pixels.
        return (x_offset - mProjectScaler.inchToPixels(width) / 2) - xStart;
    }

    private PlacingView addExclusionZoneItem(String source, Placing placing,
            String tag) {
        ExclusionZonePlacingView placingView;
        // Furniture drops, and layout drops whose placeable id equals DesignerActivity.sDoorId,
        // get a FurniturePlacingView. getPlaceableId() is unboxed here, so it must not be null.
        if (tag.equalsIgnoreCase("furniture")) {
            placingView = new FurniturePlacingView(mDesignerActivity);
        } else if(placing.getPlaceableId().intValue() == DesignerActivity.sDoorId){
            placingView = new FurniturePlacingView(mDesignerActivity);
        }else{
            placingView = new ExclusionZonePlacingView(mDesignerActivity);
        }
        placingView.setDoubleTapListener(mGestureListener);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Project project = Project.getInstance();
        CanvasView canvasView = null;
        Scaler scale = null;
        // The canvas and scaler are chosen by project type alone (poster or canvas).
        // setPlacingViewToProjectCanvasView chooses with isPosterOrCanvasIn3DMode() instead.
        if (project.isPoster() || project.isCanvas()) {
            canvasView = mWallCanvasView;
            scale = mWallScaler;
        } else {
            canvasView = mProjectCanvasView;
            scale = mProjectScaler;
        }
        placingView.setLayoutParams(params);
        placingView.setViewEventHandler(this);
        placingView.setPlacing(placing);
        // The scaler is set before the image loads and before resizeView, which converts inch
        // sizes to pixels.
        placingView.setScaler(scale);
        placingView.initViewWithUrl(source, null);
        placingView.setOnClickListener(mObjectClickListener);
        placingView.setTag("exclusion_zone_view");
        placingView.setViewListener(this);
        placingView.setCurrentState();
        // The view is attached before resizeView, so it sizes itself inside the canvas it belongs
        // to.
        canvasView.addView(placingView);
        placingView.resizeView();

        return placingView;
    }

    /**
     * This method is used to add a new PlacingView to ProjectCanvasView.
     *
     * @param source
     *            image path of the placeable
     * @param placing
     *            placing shown by the view
     * @param zIndex
     *            index at which the view is added to the canvas
     * @return the added view
     */
    private PlacingView addElement(String source, Placing placing, int zIndex) {
        boolean isNeedToAddClickListener = false;
        PlacingView placingView;
        if (TextUtils.equals(placing.getPlaceableType(),
                "WatermarkElement")) {
            placingView = new WatermarkPlacingView(mDesignerActivity);
            isNeedToAddClickListener = true;
        } else if (Project.getInstance().isCutout()) {
            placingView = new DecalPlacingView(mDesignerActivity);
            isNeedToAddClickListener = true;
        } else {
            placingView = new ElementPlacingView(mDesignerActivity);
            if(TextUtils.equals(placing.getPlaceableType(), "Text")){
                isNeedToAddClickListener = true;
            }
        }

        // On a cutout project the placing's bounds are adjusted to the usable rect before its
        // pixel size is taken from it below.
        if (Project.getInstance().isCutout()) {
            adjustPlacingBoundsWithUsableRectBounds(placing);
        }
        if (isNeedToAddClickListener)
            placingView.setDoubleTapListener(mGestureListener);

        // Initial pixel size comes from the placing's inch size through mProjectScaler. The result
        // is truncated to int.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (mProjectScaler
                .inchToPixels(placing.getWidth())),
                (int) (mProjectScaler.inchToPixels(placing.getHeight())));
        placingView.setLayoutParams(layoutParams);
        placingView.setViewEventHandler(this);
        mProjectCanvasView.addView(placingView, zIndex);
        ViewTreeObserver viewTreeObserver = mProjectCanvasView.getViewTreeObserver();
        if(viewTreeObserver != null){
            // This is a one-shot listener: it removes itself on the first layout pass, then
            // refreshes sizes and the action menu once the new view has been laid out. Each call
            // registers its own listener.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver v = mProjectCanvasView.getViewTreeObserver();
                    // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN). Older
                    // releases need the deprecated name.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        v.removeOnGlobalLayoutListener(this);
                    }
                    else
                    {
                        v.removeGlobalOnLayoutListener(this);
                    }

                    onSizeChanged(null);
                    updateActionMenuContents(mProjectCanvasView.getSelectedView());

                }
            });
        }

        placingView.initViewWithUrl(source, null);
        placingView.setOnClickListener(mObjectClickListener);
        placingView.setViewListener(this);
        placingView.setPlacing(placing);
        placingView.setCurrentState();
        placingView.setScaler(mProjectScaler);
        placingView.resizeView();
        return placingView;
    }

    @Override
    public void onViewPositionChanged(Placing placing) {

        Project project = Project.getInstance();
        // Moving the "ProjectPlacing" view moves and resizes the project itself. Other placings
        // are routed by container type, and any other container type is ignored.
        if (TextUtils.equals(placing.getPlaceableType(), "ProjectPlacing")) {
            project.setXOffset(placing.getXOffset());
            project.setYOffset(placing.getYOffset());
            project.setWidth(placing.getWidth());
            project.setHeight(placing.getHeight());
            updateActionMenuContents(mCurrentCanvasView.getSelectedView());
        } else if (TextUtils.equals(placing.getContainerType(), "Project")) {
            project.updatePlacing(placing);
        } else if(TextUtils.equals(placing.getContainerType(), "Wall")){
            project.updateWallPlacing(placing);
        }

    }

    public void checkScenePixelationWarning() {

        mShouldWarnForPixelation = Project.getInstance()
                .hasPixelationWarning();
        // The warning shows only when the project is editable, a pixelation warning exists and
        // mShowPixelationWarningView is still true.
        mPixelationWarningView
                .setVisibility((!mIsProjectNonEditable && mShouldWarnForPixelation && mShowPixelationWarningView) ? View.VISIBLE
                        : View.GONE);

        final Project project = Project.getInstance();
        // && binds tighter than ||. The sample option is hidden for anything other than wallpaper,
        // poster or canvas, and always for the start-up scene. It is shown only when the store
        // supports samples.
        if (!project.isWallpaper() && !project.isPoster() && !project.isCanvas() || isStartUpScene()) {
            hideSampleOrderOption();
            NotificationManager.getInstance().notifyObservers("hide_check_quality_option", null);
        } else if(Store.getInstance().isSupportsSample()) {
            showSampleOrderOption();
            NotificationManager.getInstance().notifyObservers("show_check_quality_option", null);
        } else {
            hideSampleOrderOption();
            NotificationManager.getInstance().notifyObservers("hide_check_quality_option", null);
        }
         updateScaleSliderViewWarning();
    }


    private void update3DViews() {

        Project project = Project.getInstance();
        RectF boundingRect;
        if(isPosterOrCanvasIn3DMode()){
            boundingRect = mWallScaler.getUsableRect();
        }else{
            boundingRect = mProjectScaler.getUsableRect();
        }
        float left = boundingRect.left;
        int width = (int) boundingRect.width();
        int height = (int) boundingRect.height();
        float top = boundingRect.top;
        float bottom = boundingRect.bottom;
        boolean isLeftWallLight = true;
        // Ceiling lights show only outside 2D mode.
        if (project.is2DMode()) {
            isLeftWallLight = false;
        } else {
            isLeftWallLight = true;
        }

        View designerCenterLayout = (View) mWallpaper3DRoomView
                .findViewById(R.id.designer_center_layout);
        View frameHorizontalTop = (View) mWallpaper3DRoomView
                .findViewById(R.id.designer_frame_hor_top);
        ImageView frameHorizontalBottom = (ImageView) mWallpaper3DRoomView
                .findViewById(R.id.designer_frame_hor_bottom);
        SideWallView leftWall = (SideWallView) mWallpaper3DRoomView
                .findViewById(R.id.left_wall);
        SideWallView rightWall = (SideWallView) mWallpaper3DRoomView
                .findViewById(R.id.right_wall);
        View ceilingLights = (View) mWallpaper3DRoomView
                .findViewById(R.id.ceiling_lights);
        String colorHex = Project.getInstance().getWallColor();
        // The ceiling band fills the space above the usable rect, so its height is the rect's top,
        // truncated to int.
        int horizontalTopSectionHeight = (int) top;

        frameHorizontalTop.getLayoutParams().height = horizontalTopSectionHeight;
        designerCenterLayout.getLayoutParams().width = width;
        designerCenterLayout.getLayoutParams().height = height;
        frameHorizontalBottom.getLayoutParams().height = getResources()
                .getDimensionPixelSize(R.dimen.designer_floor_bar_height);
        leftWall.setLimits(left, top, bottom);
        rightWall.setLimits(left, top, bottom);
        // With no wall color set, the wall colors, canvas backgrounds and 2D/3D alpha are left as
        // they were.
        if(!TextUtils.isEmpty(colorHex)){
            int backgroundColor;
            int centerWallColor;
            int ceilingColor;

            // colorHex is stored without the "#" and must be 6 or 8 hex digits, or parseColor
            // throws IllegalArgumentException.
            centerWallColor = Color.parseColor("#" + colorHex);
            backgroundColor = centerWallColor;
            ceilingColor = getResources().getColor(android.R.color.white);

            int black = Color.parseColor("#000000");
            // A black wall would hide a black ceiling and backdrop, so those get the ceiling color
            // resource and a grey.
            if (centerWallColor == black) {
                ceilingColor = getResources().getColor(R.color.designer_wall_ceiling_color);
                backgroundColor = Color.parseColor("#B3B4B0");
            }
            // 2D drawing forces black side walls, a grey backdrop and dimmed frame bars, whatever
            // the wall color.
            if (isDrawIn2DMode()) {
                centerWallColor = Color.parseColor("#000000");
                backgroundColor = Color.parseColor("#B3B4B0");

                int color = getResources().getColor(R.color.dark_grey);
                frameHorizontalBottom.setBackgroundColor(color);
                frameHorizontalTop.setBackgroundColor(color);
                frameHorizontalBottom.setImageDrawable(null);
                frameHorizontalBottom.setAlpha(0.8f);
                frameHorizontalTop.setAlpha(0.8f);
                leftWall.setAlpha(0.8f);
                rightWall.setAlpha(0.8f);

            } else {
                frameHorizontalBottom
                        .setImageResource(R.drawable.designer_floor_bottom);
                frameHorizontalTop.setBackgroundColor(ceilingColor);
                frameHorizontalBottom.setAlpha(1);
                frameHorizontalTop.setAlpha(1);
                leftWall.setAlpha(1);
                rightWall.setAlpha(1);
            }
            leftWall.setColor(centerWallColor);
            rightWall.setColor(centerWallColor);
            mProjectCanvasView.setBackgroundColor(backgroundColor);
            mWallCanvasView.setBackgroundColor(backgroundColor);
        }
        ceilingLights.setVisibility((isLeftWallLight ? View.VISIBLE
                : View.GONE));
        // The layout params above were changed in place, which does not trigger a new layout pass
        // by itself.
        mWallpaper3DRoomView.requestLayout();
    }

    /**
     * The following method will update and refresh the changed wall color.
     *
     * @param colorCode
     *            wall color as a hex string
     */
    private void updateWallColor(String colorCode) {
        Project project = Project.getInstance();
        project.getWall().setColor(colorCode);
        update3DViews();

    }



}
