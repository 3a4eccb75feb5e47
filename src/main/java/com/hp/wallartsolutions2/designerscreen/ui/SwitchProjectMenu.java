/*
 * Builds the lists of alternative sizes offered when switching the current design to a wall
 * poster, canvas or wall covering. The poster and canvas lists take small, medium and large sizes
 * from the aspect ratio of the shared Project singleton. They drop any size that fails
 * isProjectValidForSize or that equals the size before it, and label each entry in centimeters or
 * inches according to the project's unit system. The wall covering list offers the wall's own
 * size, and a constrained canvas offers one fixed size. Each list stays empty when the Store
 * singleton reports that product as unsupported, and the width and height stored on every entry
 * stay in the project's inch values.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.content.Context;
import android.text.TextUtils;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.SwitchMenu;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class creates different project sizes and provides
 * to user to switch the project type for design
 */
public class SwitchProjectMenu {

    /**
     * This creates a list of Switch to poster sizes from project dimensions
     * @return ArrayList
     */
    public static ArrayList<SwitchMenu> initializeSwitchToWallPoster(Context context) {
        // Reads the current project's size and derives three candidate sizes with the same aspect
        // ratio. The minimum fixes the short side at 10, the maximum fixes the long side at 50,
        // and the intermediate size averages the two. For a 30 by 20 project this gives 15x10,
        // 50x33.33 and 32.5x21.67.
        ArrayList<SwitchMenu> switchMenus = new ArrayList<>();
        float projectWidth = Project.getInstance().getWidth();
        float projectHeight = Project.getInstance().getHeight();
        float[] minDimension = calculateSwitchToWallPosterMinDimensionFromProjectSize(projectWidth, projectHeight);
        float[] maxDimension = calculateSwitchToWallPosterMaxDimensionFromProjectSize(projectWidth, projectHeight);
        float[] intermediateDimension = calculateSwitchToWallPosterIntermediateDimensionFromMinSize(minDimension, maxDimension);

        // When the store does not support posters, the empty list is returned; otherwise up to
        // three entries are added in small, medium, large order.
        if(Store.getInstance().isWallPosterSupport()) {
            SwitchMenu switchSmallPoster;
            // The small size is offered only if it passes the poster rules, which include fitting
            // within the project's wall width and height.
            if (isProjectValidForSize(minDimension[0], minDimension[1], "poster", context)) {
                switchSmallPoster = new SwitchMenu();
                String smallPosterSubString;

                // Metric labels convert the rounded inch value to centimeters and then truncate
                // rather than round it, so 38.456 becomes 38.45.
                if (TextUtils.equals(Project.getInstance().getUnitSystem(), context.getString(R.string.metric))) {
                    double smallPosterWidth = MathUtility.convertLength(getRoundedDimension(minDimension[0]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                    double smallPosterHeight = MathUtility.convertLength(getRoundedDimension(minDimension[1]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                    //2 digits after decimal
                    smallPosterWidth = (Math.floor(smallPosterWidth * 100)) / 100;
                    smallPosterHeight = (Math.floor(smallPosterHeight * 100)) / 100;
                    smallPosterSubString = String.format(Locale.US, context.getString(R.string.wall_poster_dimension_metric), smallPosterWidth, smallPosterHeight);
                } else {
                    // Imperial labels use the inch values rounded half up to two decimals by
                    // getRoundedDimension.
                    smallPosterSubString = String.format(Locale.US, context.getString(R.string.wall_poster_dimension_imperial), getRoundedDimension(minDimension[0]), getRoundedDimension(minDimension[1]));
                }

                switchSmallPoster.setMenuType(smallPosterSubString);
                switchSmallPoster.setProjectIconPath(R.drawable.poster_small);
                switchSmallPoster.setMenuTag("poster");
                // The entry's width and height stay in inches, rounded to two decimals, whatever
                // unit the label shows.
                switchSmallPoster.setWidth(getRoundedDimension(minDimension[0]));
                switchSmallPoster.setHeight(getRoundedDimension(minDimension[1]));
                switchMenus.add(switchSmallPoster);
            }
            // The medium size is skipped when it exactly equals the small size, which happens when
            // min and max coincide. For example, a 50x10 project (ratio 5) gives min 50x10 and max
            // 50x10, so the average is also 50x10.
            if (isProjectValidForSize(intermediateDimension[0], intermediateDimension[1], "poster", context) && !sizeEqualToSize(minDimension, intermediateDimension)) {
                SwitchMenu switchMediumPoster = new SwitchMenu();
                String mediumPosterSubString;

                if (TextUtils.equals(Project.getInstance().getUnitSystem(), context.getString(R.string.metric))) {
                    double mediumPosterWidth = MathUtility.convertLength(getRoundedDimension(intermediateDimension[0]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                    double mediumPosterHeight = MathUtility.convertLength(getRoundedDimension(intermediateDimension[1]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                    //2 digits after decimal
                    mediumPosterWidth = (Math.floor(mediumPosterWidth * 100)) / 100;
                    mediumPosterHeight = (Math.floor(mediumPosterHeight * 100)) / 100;

                    mediumPosterSubString = String.format(Locale.US, context.getString(R.string.wall_poster_dimension_metric), mediumPosterWidth, mediumPosterHeight);
                } else {
                    mediumPosterSubString = String.format(Locale.US, context.getString(R.string.wall_poster_dimension_imperial), getRoundedDimension(intermediateDimension[0]), getRoundedDimension(intermediateDimension[1]));
                }
                switchMediumPoster.setMenuType(mediumPosterSubString);
                switchMediumPoster.setProjectIconPath(R.drawable.poster_medium);
                switchMediumPoster.setMenuTag("poster");
                switchMediumPoster.setWidth(getRoundedDimension(intermediateDimension[0]));
                switchMediumPoster.setHeight(getRoundedDimension(intermediateDimension[1]));
                switchMenus.add(switchMediumPoster);
            }
            // The large size is compared with the medium size, not the small one; in the 5:1 case
            // all three are equal, so only the small entry remains.
            if (isProjectValidForSize(maxDimension[0], maxDimension[1], "poster", context) && !sizeEqualToSize(intermediateDimension, maxDimension)) {
                SwitchMenu switchLargePoster = new SwitchMenu();
                String largePosterSubString;

                if (TextUtils.equals(Project.getInstance().getUnitSystem(), context.getString(R.string.metric))) {
                    double largePosterWidth = MathUtility.convertLength(getRoundedDimension(maxDimension[0]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                    double largePosterHeight = MathUtility.convertLength(getRoundedDimension(maxDimension[1]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                    //2 digits after decimal
                    largePosterWidth = (Math.floor(largePosterWidth * 100)) / 100;
                    largePosterHeight = (Math.floor(largePosterHeight * 100)) / 100;
                    largePosterSubString = String.format(Locale.US, context.getString(R.string.wall_poster_dimension_metric), largePosterWidth, largePosterHeight);
                } else {
                    largePosterSubString = String.format(Locale.US, context.getString(R.string.wall_poster_dimension_imperial), getRoundedDimension(maxDimension[0]), getRoundedDimension(maxDimension[1]));
                }
                switchLargePoster.setMenuType(largePosterSubString);
                switchLargePoster.setProjectIconPath(R.drawable.poster_large);
                switchLargePoster.setMenuTag("poster");
                switchLargePoster.setWidth(getRoundedDimension(maxDimension[0]));
                switchLargePoster.setHeight(getRoundedDimension(maxDimension[1]));
                switchMenus.add(switchLargePoster);
            }
        }
        // Sizes that are skipped are simply absent, so the list may hold zero to three entries.
        return switchMenus;
    }

    /**
     * This creates a list of Switch to wall covering size from project dimensions
     * @return ArrayList
     */
    public static ArrayList<SwitchMenu> initializeSwitchToWallCovering(Context context) {
        // Wall covering offers a single entry sized to the project's wall, and that size is not
        // run through isProjectValidForSize.
        ArrayList<SwitchMenu> switchMenus = new ArrayList<>();
        float wallCoveringWidth = Project.getInstance().getWallWidth();
        float wallCoveringHeight = Project.getInstance().getWallHeight();

        if(Store.getInstance().isWallCoveringSupport()) {
            SwitchMenu switchMenu = new SwitchMenu();
            String menuSubString;

            // Metric labels use %.2f, which rounds to two decimals, unlike the truncation in the
            // poster and canvas labels. Imperial labels append an inch mark to the value formatted
            // by MathUtility.getFormattedFloat.
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), context.getString(R.string.metric))) {
                double width = MathUtility.convertLength(wallCoveringWidth, context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                double height = MathUtility.convertLength(wallCoveringHeight, context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                String widthStr = String.format(Locale.US, "%.2f", width);
                String heightStr = String.format(Locale.US, "%.2f", height);

                menuSubString = String.format(Locale.US, context.getString(R.string.wall_covering_dimension_metric), widthStr, heightStr);
            } else {
                menuSubString = String.format(Locale.US, context.getString(R.string.wall_covering_dimension_imperial),
                        MathUtility.getFormattedFloat(wallCoveringWidth).concat("\""),
                        MathUtility.getFormattedFloat(wallCoveringHeight).concat("\""));
            }
            switchMenu.setMenuType(menuSubString);
            switchMenu.setProjectIconPath(R.drawable.wall_covering);
            switchMenu.setMenuTag("wallpaper");
            // The entry's width and height are rounded to two decimals, while the label is built
            // from the unrounded wall size.
            switchMenu.setWidth(getRoundedDimension(wallCoveringWidth));
            switchMenu.setHeight(getRoundedDimension(wallCoveringHeight));
            switchMenus.add(switchMenu);
        }
        return switchMenus;
    }



    /**
     * This creates a list of Switch to wall canvas size from project dimensions
     * @return ArrayList
     */
    public static ArrayList<SwitchMenu> initializeSwitchToCanvas(Context context) {
        ArrayList<SwitchMenu> switchMenus = new ArrayList<>();
        float projectWidth = Project.getInstance().getWidth();
        float projectHeight = Project.getInstance().getHeight();

        // Canvas uses the same min, max and intermediate sizes as the poster list, but checks them
        // against the canvas rules.
        float[] minDimension = calculateSwitchToWallPosterMinDimensionFromProjectSize(projectWidth, projectHeight);
        float[] maxDimension = calculateSwitchToWallPosterMaxDimensionFromProjectSize(projectWidth, projectHeight);
        float[] intermediateDimension = calculateSwitchToWallPosterIntermediateDimensionFromMinSize(minDimension, maxDimension);

        // The canvas checks come before the constrained test, so an unsupported store yields an
        // empty list whatever the tile type.
        if(Store.getInstance().isCanvasSupport()) {
            // This block and the constrained block below are mutually exclusive, so the list holds
            // either zero to three sized entries or exactly one constrained entry. The
            // non-constrained block mirrors the poster list, with canvas label strings and a
            // "canvas" tag.
            if(!Project.getInstance().getCanvasTileType().equals("constrained")) {
                if (isProjectValidForSize(minDimension[0], minDimension[1], "canvas", context)) {
                    SwitchMenu switchSmallCanvas = new SwitchMenu();
                    String smallCanvasSubString;
                    if (TextUtils.equals(Project.getInstance().getUnitSystem(), context.getString(R.string.metric))) {
                        double smallCanvasWidth = MathUtility.convertLength(getRoundedDimension(minDimension[0]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                        double smallCanvasHeight = MathUtility.convertLength(getRoundedDimension(minDimension[1]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                        //2 digits after decimal
                        smallCanvasWidth = (Math.floor(smallCanvasWidth * 100)) / 100;
                        smallCanvasHeight = (Math.floor(smallCanvasHeight * 100)) / 100;

                        smallCanvasSubString = String.format(Locale.US, context.getString(R.string.canvas_dimension_metric), smallCanvasWidth, smallCanvasHeight);
                    } else {
                        smallCanvasSubString = String.format(Locale.US, context.getString(R.string.canvas_dimension_imperial), getRoundedDimension(minDimension[0]), getRoundedDimension(minDimension[1]));
                    }
                    switchSmallCanvas.setMenuType(smallCanvasSubString);
                    // Canvas entries reuse the small, medium and large poster icons.
                    switchSmallCanvas.setProjectIconPath(R.drawable.poster_small);
                    switchSmallCanvas.setMenuTag("canvas");
                    switchSmallCanvas.setWidth(getRoundedDimension(minDimension[0]));
                    switchSmallCanvas.setHeight(getRoundedDimension(minDimension[1]));
                    switchMenus.add(switchSmallCanvas);
                }
                if (isProjectValidForSize(intermediateDimension[0], intermediateDimension[1], "canvas", context) && !sizeEqualToSize(minDimension, intermediateDimension)) {
                    SwitchMenu switchMediumCanvas = new SwitchMenu();
                    String mediumCanvasSubString;
                    if (TextUtils.equals(Project.getInstance().getUnitSystem(), context.getString(R.string.metric))) {
                        double mediumCanvasWidth = MathUtility.convertLength(getRoundedDimension(intermediateDimension[0]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                        double mediumCanvasHeight = MathUtility.convertLength(getRoundedDimension(intermediateDimension[1]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                        //2 digits after decimal
                        mediumCanvasWidth = (Math.floor(mediumCanvasWidth * 100)) / 100;
                        mediumCanvasHeight = (Math.floor(mediumCanvasHeight * 100)) / 100;

                        mediumCanvasSubString = String.format(Locale.US, context.getString(R.string.canvas_dimension_metric), mediumCanvasWidth, mediumCanvasHeight);
                    } else {
                        mediumCanvasSubString = String.format(Locale.US, context.getString(R.string.canvas_dimension_imperial), getRoundedDimension(intermediateDimension[0]), getRoundedDimension(intermediateDimension[1]));
                    }
                    switchMediumCanvas.setMenuType(mediumCanvasSubString);
                    switchMediumCanvas.setProjectIconPath(R.drawable.poster_medium);
                    switchMediumCanvas.setMenuTag("canvas");
                    switchMediumCanvas.setWidth(getRoundedDimension(intermediateDimension[0]));
                    switchMediumCanvas.setHeight(getRoundedDimension(intermediateDimension[1]));
                    switchMenus.add(switchMediumCanvas);
                }
                if (isProjectValidForSize(maxDimension[0], maxDimension[1], "canvas", context) && !sizeEqualToSize(intermediateDimension, maxDimension)) {
                    SwitchMenu switchLargeCanvas = new SwitchMenu();
                    String largeCanvasSubString;
                    if (TextUtils.equals(Project.getInstance().getUnitSystem(), context.getString(R.string.metric))) {
                        double largeCanvasWidth = MathUtility.convertLength(getRoundedDimension(maxDimension[0]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                        double largeCanvasHeight = MathUtility.convertLength(getRoundedDimension(maxDimension[1]), context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                        //2 digits after decimal
                        largeCanvasWidth = (Math.floor(largeCanvasWidth * 100)) / 100;
                        largeCanvasHeight = (Math.floor(largeCanvasHeight * 100)) / 100;
                        largeCanvasSubString = String.format(Locale.US, context.getString(R.string.canvas_dimension_metric), largeCanvasWidth, largeCanvasHeight);
                    } else {
                        largeCanvasSubString = String.format(Locale.US, context.getString(R.string.canvas_dimension_imperial), getRoundedDimension(maxDimension[0]), getRoundedDimension(maxDimension[1]));
                    }
                    switchLargeCanvas.setMenuType(largeCanvasSubString);
                    switchLargeCanvas.setProjectIconPath(R.drawable.poster_large);
                    switchLargeCanvas.setMenuTag("canvas");
                    switchLargeCanvas.setWidth(getRoundedDimension(maxDimension[0]));
                    switchLargeCanvas.setHeight(getRoundedDimension(maxDimension[1]));
                    switchMenus.add(switchLargeCanvas);
                }
            }
        }
        // For constrained Canvas, we only show a single option
        if(Project.getInstance().getCanvasTileType().equals("constrained") && Store.getInstance().isCanvasSupport()) {
            // The shared Project is set to a single row and column before the entry is built, so
            // calling this method changes the project's canvas grid even if the menu is never
            // shown.
            Project.getInstance().setCanvasRowsCount(1);
            Project.getInstance().setCanvasColumnsCount(1);

            // The constrained size comes from Project rather than from the min and max
            // calculation, and it is neither validated nor rounded here.
            float validWidth = Project.getInstance().getValidProjectWidthForCanvas();
            float validHeight = Project.getInstance().getValidProjectHeightForCanvas();
            SwitchMenu canvasSwitchMenu = new SwitchMenu();
            String canvasSwitchMenuSubString;
            // Metric values are converted and cast to float without truncation; imperial values
            // are passed unchanged.
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), context.getString(R.string.metric))) {
                float width = (float)MathUtility.convertLength(validWidth, context.getString(R.string.inches), context.getString(R.string.centimeters), context);
                float height = (float)MathUtility.convertLength(validHeight, context.getString(R.string.inches), context.getString(R.string.centimeters), context);

                canvasSwitchMenuSubString = String.format(Locale.US, context.getString(R.string.canvas_dimension_metric), width, height);
            } else {
                canvasSwitchMenuSubString = String.format(Locale.US, context.getString(R.string.canvas_dimension_imperial), validWidth, validHeight);
            }

            canvasSwitchMenu.setMenuType(canvasSwitchMenuSubString);
            canvasSwitchMenu.setProjectIconPath(R.drawable.poster_small);
            canvasSwitchMenu.setMenuTag("canvas");
            // Width and height are stored unrounded, unlike the other entries.
            canvasSwitchMenu.setWidth(validWidth);
            canvasSwitchMenu.setHeight(validHeight);
            switchMenus.add(canvasSwitchMenu);
        }
        return switchMenus;
    }

    /**
     * This calculates the minimum dimension of wall poster from project dimension
     * @param projectWidth
     * @param projectHeight
     * @return float[]
     */
    private static float[] calculateSwitchToWallPosterMinDimensionFromProjectSize(float projectWidth, float projectHeight) {
        // Keeps the project's aspect ratio with the shorter side fixed at 10. A 30x20 project has
        // ratio 1.5 and gives 15x10; a 20x30 project has ratio 0.667 and gives 10x15. Equal sides,
        // including 0 by 0, give 10x10.
        float minSize[] = new float[2];
        if (projectWidth > projectHeight) {
            // A zero height makes the ratio infinite, so the width becomes infinite and fails the
            // area limit in isProjectValidForSize.
            float ratioCal = projectWidth / projectHeight;
            minSize[0] = 10*ratioCal;
            minSize[1] = 10;
        } else if (projectHeight > projectWidth) {
            float ratioCal = projectWidth / projectHeight;
            minSize[0] = 10;
            minSize[1] = (float) (10/ratioCal);
        } else {
            minSize[0] = 10;
            minSize[1] = 10;
        }
        return minSize;
    }

    /**
     * This calculates the maximum dimension of wall poster from project dimension
     * @param projectWidth
     * @param projectHeight
     * @return float[]
     */
    private static float[] calculateSwitchToWallPosterMaxDimensionFromProjectSize(float projectWidth, float projectHeight) {
        // Mirrors the minimum calculation with the longer side fixed at 50, so 30x20 gives
        // 50x33.33 and 20x30 gives 33.33x50. Beyond a 5:1 ratio the minimum's long side exceeds
        // 50; for example, a 100x10 project gives min 100x10 and max 50x5.
        float maxSize[] = new float[2];
        if (projectWidth > projectHeight) {
            float ratioCal = projectWidth / projectHeight;
            maxSize[0] = 50;
            maxSize[1] = 50/ratioCal;
        } else if (projectHeight > projectWidth) {
            float ratioCal = projectWidth / projectHeight;
            maxSize[0] = 50*ratioCal;
            maxSize[1] = 50;
        } else {
            maxSize[0] = 50;
            maxSize[1] = 50;
        }
        return maxSize;
    }

    /**
     * This calculates the intermediate dimension of wall poster from project dimension
     * @param minSize
     * @param maxSize
     * @return float[]
     */
    private static float[] calculateSwitchToWallPosterIntermediateDimensionFromMinSize(float[] minSize, float[] maxSize) {

        float intermediateSize[] = new float[2];
        // Averages each side separately; because min and max share one aspect ratio, the result
        // keeps it too, so 15x10 and 50x33.33 give 32.5x21.67.
        intermediateSize[0] = (minSize[0] + maxSize[0]) / 2;
        intermediateSize[1] = (minSize[1] + maxSize[1]) / 2;

        return intermediateSize;
    }

    /**
     * This validates the project with respect to store validation
     * @param width
     * @param height
     * @param category
     * @param context
     * @return boolean
     */
    private static boolean isProjectValidForSize(float width, float height, String category, Context context) {
        // The rules apply in sequence and each later check includes isValid, so once a size fails
        // it stays invalid.
        boolean isValid = true;

        // Base rules for every category: both sides at least 1, area at most 143856 and height at
        // most 1176. A category other than the three named ones gets only these rules.
        if (!(width >= 1.0f && height >= 1.0f && (height * width) <= 143856.0f && height <= 1176.0f)) {
            isValid = false;
        }
        if(category.equals("wallpaper")) {
            // Wall covering also needs a width of at least 24 and a height of at least 50.
            if (!(isValid && (width >= 24.0f && height >= 50.0f) && (height * width) <= 143856.0f)) {
                isValid = false;
            }
        } else if(category.equals("poster") || category.equals("canvas")) {
            // Posters and canvas need both sides to be at least 5.
            if (!(isValid && (width >= 5.0f && height >= 5.0f) && (height * width) <= 143856.0f)) {
                isValid = false;
            }
            // The size must also fit one of two envelopes: width up to 50 with height up to 1176,
            // or width up to 125 with height up to 50. For example, 100x40 passes through the
            // second envelope, but 100x60 fails both.
            if (!(isValid && ((width <= 50.0f && height <= 1176.0f) || (width <= 125.0f && height <= 50.0f)))) {
                isValid = false;
            }
            // Finally the size must fit inside the project's wall. With a 40x30 wall, the 50x33.33
            // large size of a 30x20 project fails while its 32.5x21.67 medium size passes.
            if (!(isValid && (width <= Project.getInstance().getWallWidth()) && (height <= Project.getInstance().getWallHeight()))) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * This rounds of the dimensions of the project
     * @param value
     * @return float
     */
    private static float getRoundedDimension(float value) {
        // Rounds half up to two decimals in double precision, so 33.3333 becomes 33.33 and 21.666
        // becomes 21.67.
        double temp = value * 100.0;
        temp = Math.round(temp);
        temp = temp / 100;
        return (float)temp;
    }

    /**
     * This checks if the entered dimension if the project is equal to dimension from list of switch project
     * @param minSize
     * @param maxSize
     * @return boolean
     */
    private static boolean sizeEqualToSize(float[] minSize, float[] maxSize) {
        boolean equal = false;
        // Compares both sides with exact float equality on the unrounded sizes, so two sizes that
        // would round to the same label still count as different.
        if(minSize[0] == maxSize[0] && minSize[1] == maxSize[1]) {
            equal = true;
        }
        return equal;
    }
}
