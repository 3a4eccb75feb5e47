/*
 * Shows a non-cancelable dialog that itemises the current order (material, wall size, content or
 * cut-out elements) and totals it with VAT. All data comes from the Project and Store singletons
 * at build time: initUi hands one list from getOrderInfoList to OrderInfoListAdapter, and
 * updateTotalPrizeWithVat builds the list again to sum prices. getOrderInfoList resolves the
 * material first because that call fills mSelectedMaterial, which every getItemPrice call
 * multiplies by. Clicks end in one of three ways: Check Now calls the host activity's listener, OK
 * just dismisses, and the adapter's change callback dismisses and posts a "change_material"
 * notification.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.OrderInfoListAdapter;
import com.hp.wallartsolutions2.designerscreen.model.Materials;
import com.hp.wallartsolutions2.designerscreen.model.OrderInfo;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class OrderInfoDialogFragment extends DialogFragment implements OrderInfoListAdapter.Click {

    /**
     * Set only in onAttach, and only when the host activity implements OnCheckNowListener;
     * otherwise it stays null even though the check_now click calls it.
     */
    private OnCheckNowListener mListener;
    /**
     * Copy of the chosen material with its price exactly as Store holds it, before any metric
     * conversion; written by getSelectedMaterial and read by getSelectedMaterialPrice.
     */
    private Materials mSelectedMaterial;
    /**
     * Holds the showChangeBtn flag from newInstance; getBundleData reads it back and passes it to
     * the adapter.
     */
    private static final String EXTRA_KEY = "isFromMaterial";
    private static final String EXTRA_PROJECT_NON_EDITABLE_KEY = "isProjectNonEditable";

    /**
     * The arguments are put into the Bundle so they survive fragment re-creation; note the
     * parameter order differs from the key order.
     */
    public static OrderInfoDialogFragment newInstance(boolean isProjectNonEditable, boolean showChangeBtn) {
        OrderInfoDialogFragment orderInfoDialogFragment = new OrderInfoDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_KEY, showChangeBtn);
        args.putBoolean(EXTRA_PROJECT_NON_EDITABLE_KEY, isProjectNonEditable);
        orderInfoDialogFragment.setArguments(args);
        return orderInfoDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnCheckNowListener) {
            mListener = (OnCheckNowListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_info_dialog, container, false);
        return view;
    }

    /**
     * The UI is wired here rather than in onCreateView, so getActivity() is available for strings,
     * colours and the adapter; nothing is set up if no view was inflated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            initUi(getView());
        }
    }

    /**
     * The two click targets share one listener type that switches on view id. The pixelation check
     * runs last because it may hide the check_now link set up above.
     */
    private void initUi(View view) {
        view.findViewById(R.id.ok).setOnClickListener(createClickListener());
        TextView checkNowTxt = (TextView) view.findViewById(R.id.check_now);
        checkNowTxt.setOnClickListener(createClickListener());
        setTextBlueAndUnderlined(checkNowTxt, getActivity().getString(R.string.check_now));
        initListAdapter(view);
        updateTotalPrizeWithVat(view);
        showOrHidePixelationWarningMsg(view);
    }

    /**
     * Both spans cover the whole string, from 0 to its length, so the text is drawn fully blue and
     * underlined.
     */
    private void setTextBlueAndUnderlined(TextView view, String text) {
        Spannable spannableText = new SpannableString(text);

        //apply the new color
        spannableText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.blue)), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //apply underline
        spannableText.setSpan(new UnderlineSpan(), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        view.setText(spannableText);

    }

    /**
     * Rows with a null price (the material row never gets one) are skipped. VAT is summed
     * unrounded per row and rounded once with HALF_EVEN; the total adds that unrounded VAT.
     * Example at 20%: prices 10.00 and 5.50 give VAT 2.00 + 1.10 = 3.10 and total 15.50 + 3.10 =
     * 18.60.
     */
    private void updateTotalPrizeWithVat(View view) {
        BigDecimal vatPerDecimal = new BigDecimal(Store.getInstance().getVat());
        TextView vatText = (TextView) view.findViewById(R.id.vat);
        TextView vatPriceTxt = (TextView) view.findViewById(R.id.vat_price);
        TextView totalPriceTxt = (TextView) view.findViewById(R.id.total_price);

        // floatValue() prints the rate with a decimal part, so a 20 percent rate reads "(20.0%)".
        vatText.setText(getActivity().getString(R.string.vat) + "(" + vatPerDecimal.floatValue() + "%)");

        List<OrderInfo> orderInfoList = getOrderInfoList();
        BigDecimal vatTotalPrice = new BigDecimal("0.0");
        BigDecimal totalPrice = new BigDecimal("0.0");
        for (OrderInfo orderInfo : orderInfoList) {
            if (orderInfo.getPrice() != null) {
                BigDecimal price = new BigDecimal(orderInfo.getPrice());
                vatTotalPrice = vatTotalPrice.add(getVatForPrice(price, vatPerDecimal));
                totalPrice = totalPrice.add(price);
            }
        }
        BigDecimal formatedVatPrice = vatTotalPrice.setScale(2, RoundingMode.HALF_EVEN);
        vatPriceTxt.setText(getNumberFormatted(formatedVatPrice.toString()) + " " + Project.getCurrencySymbol());

        BigDecimal finaltotalPrice = totalPrice.add(vatTotalPrice);
        BigDecimal formatedTotalPrice = finaltotalPrice.setScale(2, RoundingMode.HALF_EVEN);
        totalPriceTxt.setText(getNumberFormatted(formatedTotalPrice.toString()) + " " + Project.getCurrencySymbol());
    }

    private String getNumberFormatted(String value) {
        return MathUtility.getNumberFormatedValue(value);
    }

    /**
     * With a pixelation warning the layout is shown, and the check_now link stays only for an
     * editable wallpaper project; in every other warning case it is hidden. Without a warning the
     * layout is hidden and the link is left as it is.
     */
    private void showOrHidePixelationWarningMsg(View view) {
        LinearLayout lyt = (LinearLayout) view.findViewById(R.id.pixel_warning_lyt);
        boolean hasPixelation = Project.getInstance().hasPixelationWarning();
        if (hasPixelation) {
            lyt.setVisibility(View.VISIBLE);
            if(Project.getInstance().isWallpaper() && !isProjectNonEditable()){
                return;
            }
            hideCheckNowOption(view);
        } else {
            lyt.setVisibility(View.GONE);
        }
    }

    private boolean isProjectNonEditable(){
        return getArguments().getBoolean(EXTRA_PROJECT_NON_EDITABLE_KEY, false);
    }

    /**
     * divide() is called without a rounding mode; that is exact here because dividing by 100
     * always gives a terminating decimal, so no ArithmeticException. Example: 10.00 × 20 = 200.00,
     * / 100 = 2.00.
     */
    private BigDecimal getVatForPrice(BigDecimal price, BigDecimal vatPer) {

        BigDecimal hundred = new BigDecimal("100");
        BigDecimal multipleValue = price.multiply(vatPer);
        BigDecimal vatPrice = multipleValue.divide(hundred);
        return vatPrice;
    }

    private void initListAdapter(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        OrderInfoListAdapter adapter = new OrderInfoListAdapter(getActivity(), getOrderInfoList(), getBundleData(), this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rows come out in a fixed order: material, then wall size, then content rows for non-cutout
     * projects or element rows for cutouts, then at most one combined Fotolia content row.
     */
    private List<OrderInfo> getOrderInfoList() {
        List<OrderInfo> orderInfoList = new ArrayList<>();
        //add material, if it is already been selected at first
        Materials material = getSelectedMaterial();
        if (material != null) {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setType("MATERIAL");
            orderInfo.setmItemName(getString(R.string.material_str));
            orderInfo.setmMaterial(material);
            orderInfoList.add(orderInfo);
        }

        //add wall size, if it is not cutout
        if (!Project.getInstance().isCutout() && !TextUtils.isEmpty(getWidth()) && !TextUtils.isEmpty(getHeight())) {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setType("WALLSIZE");
            orderInfo.setmItemName(getString(R.string.wall_size));
            orderInfo.setmWidth(getWidth());
            orderInfo.setmHeight(getHeight());
            orderInfo.setmTotalArea(getTotalArea());
            orderInfo.setPrice(getItemPrice(Project.getInstance().getSquareFootage()));
            orderInfoList.add(orderInfo);
        }

        // Pattern-design placings each get their own content row. Fotolia placings are held back,
        // the last one seen standing in for all of them, so they become one row priced by
        // getFotoliaModelType.
        if (!Project.getInstance().isCutout()) {
            //add content price only if not cutout
            Placing fotoliaPlacing = null;
            List<Placing> list = Project.getInstance().getUnDeletedPlacings();
            // A non-null row means getContentType matched, i.e. the placing is Fotolia or a
            // pattern design.
            if (list.size() != 0) {
                for (Placing placing : list) {
                    float price = getContentPrice(placing);
                    OrderInfo orderInfo = getContentTypeModel(placing, price);
                    if (orderInfo != null) {
                        if (!placing.isFotolia())
                            orderInfoList.add(orderInfo);
                        else
                            fotoliaPlacing = placing;
                    }
                }
                OrderInfo orderInfo = getFotoliaModelType(fotoliaPlacing, list);
                if (orderInfo != null) {
                    orderInfoList.add(orderInfo);
                }
            }
        }

        // Each element, user photo, text or watermark placing gets its own ELEMENT row priced by
        // that placing's own square footage.
        if (Project.getInstance().isCutout()) {
            //if it is cutout then add all elements
            List<Placing> list = Project.getInstance().getUnDeletedPlacings();
            Placing fotoliaPlacing = null;
            for (Placing placing : list) {
                if (placing.isElement(placing) || placing.isUserPhoto(placing) || placing.isText(placing) || placing.isWaterMark(placing)) {
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setType("ELEMENT");
                    orderInfo.setmItemName(getString(R.string.element_str));
                    orderInfo.setPlacing(placing);
                    orderInfo.setItemSizeValue(getItemSizeValue(placing));
                    orderInfo.setPrice(getItemPrice(placing.getSquareFootage()));

                    orderInfoList.add(orderInfo);

                    // Here the last Fotolia user-photo placing is passed on.
                    // getContentTypeModel returns null unless that placing is Fotolia or a pattern
                    // design, so no row is added otherwise.
                    if (placing.isUserPhoto(placing) && placing.isFotolia()) {
                        fotoliaPlacing = placing;
                    }

                }
            }
            OrderInfo orderInfo = getFotoliaModelType(fotoliaPlacing, list);
            if (orderInfo != null) {
                orderInfoList.add(orderInfo);
            }
        }
        return orderInfoList;
    }

    /**
     * Returns null unless the store allows sharing Fotolia credentials and a representative
     * placing exists. The price is the de-duplicated sum over the whole list, not the
     * representative's own cost.
     */
    private OrderInfo getFotoliaModelType(Placing fotoliaPlacing, List<Placing> list) {
        boolean isAllowFotoliaCredential = Store.getInstance().isAllowSharingFotoliaCredentials();
        if (isAllowFotoliaCredential && fotoliaPlacing != null) {
            float price = getAllFotoliaPriceWithoutDuplicate(list);
            OrderInfo contentTypeModel = getContentTypeModel(fotoliaPlacing, price);
            if (contentTypeModel != null) {
                return contentTypeModel;
            }
        }
        return null;
    }

    /**
     * Builds the placing's size text in the project's unit system; anything other than the metric
     * string falls to the imperial branch.
     */
    private String getItemSizeValue(Placing placing) {
        String value;
        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            value = Project.getInstance().getPlacingValueForMetric(getActivity(), placing);
        } else {
            value = Project.getInstance().getPlacingValueForImperial(getActivity(), placing);
        }
        return value;
    }

    /**
     * Requires mSelectedMaterial to be set, which getOrderInfoList ensures by resolving the
     * material first. String.valueOf makes the BigDecimal use the float's printed digits rather
     * than its binary expansion. Example: 12.5 sq ft × 3.2 per sq ft = 40.00.
     */
    private String getItemPrice(float squareFootage) {
        float value = MathUtility.fourDecimalPlaces(squareFootage);

        float selectedMaterialPrice = getSelectedMaterialPrice();
        BigDecimal decimal1 = new BigDecimal(String.valueOf(value));
        BigDecimal decimal2 = new BigDecimal(String.valueOf(selectedMaterialPrice));

        BigDecimal totalDecimal = decimal1.multiply(decimal2);
        BigDecimal finalValue = totalDecimal.setScale(2,  RoundingMode.HALF_EVEN);
        return finalValue.toString();
    }

    private float getSelectedMaterialPrice() {
        float price = mSelectedMaterial.getPricePerSquareFeet();
        return price;
    }

    /**
     * Each Fotolia user photo is keyed by its media id, or by its numeric id when that is null, so
     * the same image placed twice is charged once. Example: placings keyed A, A, B costing 4, 4, 6
     * give 4 + 6 = 10.
     */
    private float getAllFotoliaPriceWithoutDuplicate(List<Placing> list) {
        List<String> mediaIdList = new ArrayList<>();
        for (Placing placing : list) {
            if (placing.isFotolia() && placing.getPlaceable() instanceof UserPhoto) {
                UserPhoto userPhoto = (UserPhoto) placing.getPlaceable();
                mediaIdList.add(userPhoto.getmMediaId() != null ? userPhoto.getmMediaId() : String.valueOf(userPhoto.getId()));
            }
        }

        List<String> uniqueMediaIdList = getUniqueMediaIdList(mediaIdList);

        float floatPrice = 0;
        for (int i = 0; i < uniqueMediaIdList.size(); i++) {
            String uniqueId = uniqueMediaIdList.get(i);
            floatPrice += getFotoliaPriceFromList(uniqueId, list);
        }
        return floatPrice;
    }

    /**
     * Returns the converted price of the first placing whose key matches, or 0 if none does.
     */
    private float getFotoliaPriceFromList(String mediaId, List<Placing> list) {
        for (Placing placing : list) {
            if (placing.isFotolia() && placing.getPlaceable() instanceof UserPhoto) {
                UserPhoto userPhoto = (UserPhoto) placing.getPlaceable();
                if (mediaId.equals(userPhoto.getmMediaId() != null ? userPhoto.getmMediaId() : String.valueOf(userPhoto.getId()))) {
                    return getContentPrice(placing);
                }
            }
        }
        return 0;
    }

    /**
     * LinkedHashSet drops repeats while keeping first-seen order.
     */
    private List<String> getUniqueMediaIdList(List<String> mediaIdList) {
        List uniqueMediaIdList = new ArrayList<>(new LinkedHashSet(mediaIdList));
        return uniqueMediaIdList;
    }

    /**
     * Returns null when the placing is neither Fotolia nor a pattern design; callers use that null
     * to skip the row.
     */
    private OrderInfo getContentTypeModel(Placing placing, float floatPrice) {
        OrderInfo info = null;
        String contentType = getContentType(placing);
        if (contentType != null) {
            info = new OrderInfo();
            info.setType("CONTENT");
            info.setmItemName(getString(R.string.content_str));
            info.setItemSizeValue(contentType);
            String price = MathUtility.getFormattedFloat(floatPrice);
            info.setPrice(price);
        }
        return info;
    }

    private String getContentType(Placing placing) {
        // Fotolia is tested first, so a placing that is both is labelled Fotolia.
        String contentType = placing.isFotolia() ? getString(R.string.fotolia_str) : (placing.isPatternDesign() ? getString(R.string.pattern_design_str) : null);
        return contentType;
    }

    /**
     * Only pattern or Fotolia user photos have a price. A cost already in the project's currency
     * is used as is, while euro or dollar costs are multiplied by the store's conversion unit.
     * Example: 5 € at a unit of 1.1 gives 5.5. Any other or null currency gives 0.
     */
    private float getContentPrice(Placing placing) {
        float price = 0;
        if (placing.getPlaceable() instanceof UserPhoto) {
            UserPhoto userPhoto = (UserPhoto) placing.getPlaceable();
            if (userPhoto.isPattern()|| userPhoto.isFotolia()) {
                String currencySymbol = userPhoto.getCostCurrency();
                if (currencySymbol != null) {
                    if (currencySymbol.equals(Project.getCurrencySymbol())) {
                        price = userPhoto.getCostValue();
                    } else if (currencySymbol.equals("€")) {
                        float eurValue = Store.getInstance().getConversionUnitEur();
                        float conversionPrice = userPhoto.getCostValue() * eurValue;
                        price = conversionPrice;
                    } else if(currencySymbol.equals("$")){
                        float usdValue = Store.getInstance().getConversionUnitUSd();
                        float conversionPrice = userPhoto.getCostValue() * usdValue;
                        price = conversionPrice;
                    }
                }
            }
        }
        return price;
    }

    /**
     * A project material id of -1 skips the id lookup. If the id finds nothing, the store's
     * default material is used. In both loops the last match wins.
     */
    private Materials getSelectedMaterial() {
        List<Materials> materialsList = Store.getInstance().getMaterialsList();
        int selectedMaterialId = Project.getInstance().getMaterialId();
        Materials selectedMaterial = null;
        if (selectedMaterialId != -1) {
            for (Materials material : materialsList) {
                if (selectedMaterialId == material.getId()) {
                    selectedMaterial = material;
                }
            }
        }
        if (selectedMaterial == null) {
            for (Materials materials : materialsList) {
                if (materials.isDefault()) {
                    selectedMaterial = materials;
                }
            }
        }

        //get non reference value
        if (selectedMaterial != null) {
            // mSelectedMaterial is set from an unconverted copy before the metric branch, so the
            // priced value and the returned row material can differ.
            mSelectedMaterial = new Materials(selectedMaterial);
            // need to convert price, as always price should be in foot
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
                // A separate copy gets the converted price, so neither the store's object nor
                // mSelectedMaterial is changed.
                Materials copyMaterialObj = new Materials(selectedMaterial);
                float price = copyMaterialObj.getPricePerSquareFeet();
                float updatedPrice = MathUtility.convertMeterSquareToSquareFoot(price);
                copyMaterialObj.setPricePerSquareFeet(updatedPrice);
                return copyMaterialObj;
            }
            return selectedMaterial;
        }
        return null;
    }

    /**
     * A new listener is made for each view; ids other than ok and check_now do nothing.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.check_now:
                        mListener.onCheckNow();
                        getDialog().dismiss();
                        break;

                    case R.id.ok:
                        getDialog().dismiss();
                        break;
                }
            }
        };
    }

    /**
     * Back press and outside taps cannot close the dialog, so it closes only through OK, Check Now
     * or the adapter's change callback. The transparent window lets the layout's own background
     * show.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * In metric the stored feet and inches are converted; otherwise the project's stored width is
     * formatted. Both pass through the same final number formatting.
     */
    private String getWidth() {
        String width;
        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            width = MathUtility.getConvertedWidthFromImperialSystem(Project.getInstance().getWidthFeet(), Project.getInstance().getWidthInchesFullDecimalValue());
        } else {
            width = MathUtility.getFormattedFloat(Project.getInstance().getWidth());
        }
        return MathUtility.getNumberFormatedValue(width);
    }

    private String getHeight() {
        String height;
        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            height = MathUtility.getConvertedHeightFromImperialSystem(Project.getInstance().getHeightFeet(), Project.getInstance().getHeightInchesFullDecimalValue());
        } else {
            height = MathUtility.getFormattedFloat(Project.getInstance().getHeight());
        }
        return MathUtility.getNumberFormatedValue(height);
    }

    /**
     * Metric shows the project's square footage as square metres, and imperial shows square feet.
     * Either result is wrapped as " (value)".
     */
    private String getTotalArea() {
        String totalArea;
        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            totalArea = getConvertedLengthFromImperialSysytem();
        } else {
            totalArea = getConvertedLengthFromMetricSystem() + " " + getActivity().getString(R.string.square_feet_short);
        }
        return " (" + totalArea + ")";
    }

    private String getConvertedLengthFromImperialSysytem() {
        float totMeterFootage = MathUtility.convertSqaureFootToMeterSqaure(Project.getInstance().getSquareFootage());
        String formattedValueStr = MathUtility.getFormattedDecimalPlaces(totMeterFootage).toString();

        String imperialSystemStringValue = formattedValueStr + " " + getString(R.string.square_meter_short);
        return imperialSystemStringValue;
    }

    /**
     * Treats width and height as inches and divides by 144 to get square feet; example: 120 × 96 =
     * 11520 / 144 = 80.
     */
    private String getConvertedLengthFromMetricSystem() {
        float width = Project.getInstance().getWidth();
        float height = Project.getInstance().getHeight();
        float value = (width * height) / 144;
        String totalArea = MathUtility.getFormattedDecimalPlaces(value).toString();
        return totalArea;
    }

    /**
     * Skips showing when a fragment with this tag is already in the manager, so repeated calls do
     * not stack dialogs.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            super.show(manager, tag);
        }
    }

    private boolean getBundleData() {
        boolean isFromMaterial = getArguments().getBoolean(EXTRA_KEY);
        return isFromMaterial;
    }


    /**
     * Called by the adapter. It dismisses first, then tells NotificationManager observers to
     * switch material, with no payload.
     */
    @Override
    public void onClickChange() {
        getDialog().dismiss();
        NotificationManager.getInstance().notifyObservers("change_material", null);
    }

    /**
     * Hides only the check_now link inside the given view; showOrHidePixelationWarningMsg calls
     * it.
     */
    public void hideCheckNowOption(View view) {
        TextView checkNowTxt = (TextView) view.findViewById(R.id.check_now);
        checkNowTxt.setVisibility(View.GONE);
    }

    /**
     * Implemented by the host activity to react when the user asks to check the pixelation
     * warning.
     */
    public interface OnCheckNowListener {
        void onCheckNow();
    }
}
