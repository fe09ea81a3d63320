/*
 * Shows a payment-method picker for one order. It fills the header with the host app's icon and
 * name, the product name and the order amount, then adds one radio button per PaymentItem. Picking
 * a button records its channel code and, depending on that code, shows a country and pay-way
 * spinner pair built from the item's extra JSON, an email field, or a channel-specific currency
 * and amount. These picks live in fields that the PaymentInfoView getters expose to the
 * PaymentPresenter; the presenter handles the buy click, and cancel reports a cancelled state to
 * the PayCallBack.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nd.overseas.api.model.PaymentItem;
import com.nd.overseas.login.guest.PaymentPresenter;
import com.nd.overseas.login.ui.BuyListener;
import com.nd.overseas.mvp.view.adapter.SpinnerAdapter;
import com.nd.overseas.mvp.view.adapter.SpinnerItem;
import com.nd.overseas.mvp.view.contract.PaymentInfoView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.util.ResUtil;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentDialog extends BaseDialog implements PaymentInfoView, View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private Button mBtnBuy;
    private RadioGroup mRdGroupPayment;
    private TextView mTvPaymentCancel;

    private ImageView mIvAppIcon;
    private TextView mTvProductTitle;
    private TextView mTvAppName;
    private TextView mTvAmount;

    private LinearLayout mLayoutPaymentMore;

    private LinearLayout mLayoutPaymentEmail;

    /**
     * Created in initData rather than the constructor, so it is null until onCreate has run;
     * onClick relies on that having happened.
     */
    private BuyListener mPresenter;

    private NdPayInfo mPayInfo;

    /**
     * Tag of the checked radio button, i.e. the PaymentItem code; stays "" until a button is
     * checked.
     */
    private String mChannel = "";
    /**
     * Code of the chosen country spinner entry; the placeholder entry at position 0 sets it back
     * to "".
     */
    private String mCountryCode = "";
    private String mPaywayCode = "";
    private String mEmail = "";
    private EditText mEtPaymentEmail;

    private PayCallBack listener;

    /**
     * Only stores its arguments; views cannot be looked up until setContentView in onCreate, so
     * all view work is deferred there. The list stored here is what initData later binds.
     */
    public PaymentDialog(Activity activity, List<PaymentItem> paymentList, NdPayInfo payInfo, PayCallBack listener) {
        super(activity);
        this.mPaymentList = paymentList;
        this.mPayInfo = payInfo;
        this.listener = listener;
        setCancelable(true);
    }

    /**
     * 初始化UI
     */
    private void initView() {

        // Every view field is assigned here; bindEvent and initData dereference them, so this must
        // run first.
        mBtnBuy = this.findViewById(Res.id.nd_btn_payment_buy);
        mRdGroupPayment = this.findViewById(Res.id.nd_rdgroup_payment);
        mTvPaymentCancel = this.findViewById(Res.id.nd_tv_payment_cancel);

        mIvAppIcon = this.findViewById(Res.id.nd_iv_payment_appicon);
        mTvProductTitle = this.findViewById(Res.id.nd_tv_payment_product_title);
        mTvAppName = this.findViewById(Res.id.nd_tv_payment_app_name);
        mTvAmount = this.findViewById(Res.id.nd_tv_payment_amount);

        mLayoutPaymentMore = this.findViewById(Res.id.nd_layout_payment_more);
        // Both optional sections start hidden and are shown only by onCheckedChanged for the
        // matching channel codes.
        mLayoutPaymentMore.setVisibility(View.GONE);

        mLayoutPaymentEmail = this.findViewById(Res.id.nd_layout_payment_email);
        mLayoutPaymentEmail.setVisibility(View.GONE);

        mEtPaymentEmail = this.findViewById(Res.id.nd_et_payment_email);
    }

    /**
     * Loads the launcher icon of the app that hosts the dialog; any lookup failure is printed and
     * yields null, which leaves the ImageView empty.
     */
    private Drawable getAppIcon() {
        try {
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                return applicationInfo.loadIcon(getContext().getPackageManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getAppIcon but returns the app label, or "" on failure so setText still gets
     * a non-null value.
     */
    private String getAppName() {
        try {
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                return applicationInfo.loadLabel(getContext().getPackageManager()).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Prefers the explicit product amount; when it is zero or negative, uses unit price times
     * count. The value is treated as hundredths, e.g. amount 0, price 199, count 3 gives 597,
     * shown as 5.97.
     */
    private double getOrderAmount() {
        int totalamount = mPayInfo.getProductAmount() > 0 ? mPayInfo.getProductAmount() : mPayInfo.getProductPrice() * mPayInfo.getProductCount();

        return (double) totalamount / 100;
    }

    /**
     * Linear search returning the first item whose code equals the given one; returns null for an
     * empty code, a null list or no match.
     */
    private PaymentItem getPayChannelItem(String code) {
        if (mPaymentList != null) {
            for (PaymentItem item : mPaymentList) {
                if (!TextUtils.isEmpty(code) && code.equals(item.getCode())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Two steps: the code is first mapped to an index, then the index to a drawable. Unknown codes
     * keep index -1 and fall through to 0, which bindPaymentList treats as "no icon" and shows the
     * item's name as text instead.
     */
    private int getPaymentIconResId(String payCode) {
        int payType = -1;
        switch (payCode) {
            case "adyen_web":
                payType = 0;
                break;
            case "paypal_web":
                payType = 1;
                break;
            case "codapay":
                payType = 2;
                break;
            case "mycard":
                payType = 3;
                break;
            case "razer_gold":
                payType = 4;
                break;
            default:
                break;
        }

        switch (payType) {
            case 0:
                return Res.drawable.nd_payment_adyen;

            case 1:
                return Res.drawable.nd_payment_paypal;

            case 2:
                return Res.drawable.nd_payment_coda;

            case 3:
                return Res.drawable.nd_payment_mycard;

            case 4:
                return Res.drawable.nd_payment_razer;

            default:
                break;
        }
        return 0;
    }

    /**
     * 绑定事件
     */
    private void bindEvent() {
        // Registering the radio group listener before initData matters: bindPaymentList checks the
        // first button, and that check must reach onCheckedChanged so mChannel and the optional
        // sections match the initial choice.
        mBtnBuy.setOnClickListener(this);
        mRdGroupPayment.setOnCheckedChangeListener(this);
        mTvPaymentCancel.setOnClickListener(this);

        mEtPaymentEmail.addTextChangedListener(mPaymentEmailWatcher);
    }

    /**
     * Only swaps the email field background: one drawable while the field is empty, another once
     * it holds any text.
     */
    private TextWatcher mPaymentEmailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                mEtPaymentEmail.setBackgroundResource(Res.drawable.nd_payment_input_bg);
            } else {
                mEtPaymentEmail.setBackgroundResource(Res.drawable.nd_payment_input_bg_s);
            }

        }
    };

    private void initData() {
        // The presenter gets this dialog as its view, so the getters below are how it can read the
        // current picks.
        mPresenter = new PaymentPresenter(this, mPayInfo, listener);

        mIvAppIcon.setImageDrawable(getAppIcon());
        mTvAppName.setText(getAppName());
        mTvProductTitle.setText(mPayInfo.getProductName());
        // Shown as currency + "$" + amount, e.g. currency + "$5.97"; onCheckedChanged may later
        // replace this for the mycard channel.
        mTvAmount.setText(mPayInfo.getCurrency() + "$" + getOrderAmount());

        bindPaymentList(mPaymentList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById on the dialog would otherwise
        // return null.
        this.setContentView(Res.layout.nd_dialog_payment);

        initView();
        bindEvent();
        initData();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == Res.id.nd_btn_payment_buy) {
            // Buying is delegated entirely to the presenter; the dialog itself does no validation
            // of the picked channel, country or pay way.
            mPresenter.onBuy();
        } else if (viewId == Res.id.nd_tv_payment_cancel) {
            cancelPay();
        }
    }


    @Override
    public String getCurrentPayment() {
        return mChannel;
    }

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public String getPaywayCode() {
        return mPaywayCode;
    }

    /**
     * Reads the field's live text instead of the mEmail field, so it reflects whatever is typed at
     * the time of the call.
     */
    @Override
    public String getEmail() {
        return mEtPaymentEmail.getText().toString();
    }

    /**
     * Rebuilds the codapay extra section from scratch on every call. The layout is cleared and
     * made visible before the null check, so a null item leaves an empty but visible section.
     */
    private void bindPaymentMore(PaymentItem payitem) {
        mLayoutPaymentMore.removeAllViews();
        mLayoutPaymentMore.setVisibility(View.VISIBLE);

        if (payitem == null) {
            return;
        }

        //国家
        Spinner spinnerCountry = (Spinner) LayoutInflater.from(getContext()).inflate(Res.layout.nd_payment_spinner, null);
        //支付方式
        final Spinner spinnerPayMethod = (Spinner) LayoutInflater.from(getContext()).inflate(Res.layout.nd_payment_spinner, null);
        // Both spinners come from the same layout inflated with no parent, so they are separate
        // instances added below with a 1-pixel-high spacer between them.
        if (spinnerCountry == null || spinnerPayMethod == null) {
            return;
        }

        mLayoutPaymentMore.addView(spinnerCountry);
        View line = new View(getContext());
        line.setLayoutParams(new FrameLayout.LayoutParams(30, 1));
        mLayoutPaymentMore.addView(line);
        mLayoutPaymentMore.addView(spinnerPayMethod);

        //国家
        List<SpinnerItem> countrylist = new ArrayList<>();
        // Position 0 is always a placeholder with code "", so real countries start at position 1
        // and the listener can use position > 0 to tell a real choice.
        SpinnerItem initItem = new SpinnerItem();
        initItem.setCode("");
        initItem.setName(ResUtil.getString(getContext(), Res.string.nd_payment_select_country));
        countrylist.add(initItem);


        // Expected extra shape: an object whose "country" array holds entries with "code", "name"
        // and a "paymenthod" array of code and name pairs. A parse error is printed, and any
        // countries added before it stay in the list.
        try {
            if (!TextUtils.isEmpty(payitem.getExtra())) {

                JSONObject jsonObject = new JSONObject(payitem.getExtra());
                JSONArray countryArray = jsonObject.getJSONArray("country");
                if (countryArray != null) {
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject jobj = countryArray.getJSONObject(i);
                        SpinnerItem item = new SpinnerItem();
                        item.setCode(jobj.getString("code"));
                        item.setName(jobj.getString("name"));
                        countrylist.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final SpinnerAdapter countryAdapter = new SpinnerAdapter(getContext(), countrylist);
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countryAdapter.setSelectedPosition(position);
                // Position 0 (placeholder) gets the up arrow and hint color; any real country gets
                // the down arrow and normal text color.
                int arrowId = position > 0 ? Res.drawable.nd_payment_spinner_arrow_down : Res.drawable.nd_payment_spinner_arrow_up;
                spinnerCountry.setBackgroundResource(arrowId);
                int txtcolor = position > 0 ? Res.color.nd_payment_spinner_text : Res.color.nd_payment_spinner_text_hint;
                TextView txtView = (TextView) view;
                txtView.setTextColor(getContext().getResources().getColor(txtcolor));
                txtView.setPadding(0, 0, 0, 0);

                SpinnerItem selectItem = countryAdapter.getItem(position);
                if (selectItem != null) {
                    // The placeholder's code is "", so going back to position 0 clears the country
                    // choice.
                    mCountryCode = selectItem.getCode();
                }

                //刷新支付方式
                List<SpinnerItem> payWaylist = new ArrayList<>();
                SpinnerItem initItem = new SpinnerItem();
                initItem.setCode("");
                initItem.setName(ResUtil.getString(getContext(), Res.string.nd_payment_select_payment_way));
                payWaylist.add(initItem);

                try {
                    if (selectItem != null && !TextUtils.isEmpty(payitem.getExtra())) {

                        JSONObject jsonObject = new JSONObject(payitem.getExtra());
                        JSONArray countryArray = jsonObject.getJSONArray("country");
                        if (countryArray != null) {
                            for (int i = 0; i < countryArray.length(); i++) {
                                JSONObject jobj = countryArray.getJSONObject(i);
                                String code = jobj.getString("code");
                                // Country codes are compared as strings; if two entries share a
                                // code, the pay ways of both are added.
                                if (selectItem.getCode().equals(code)) {
                                    JSONArray payWayArray = jobj.getJSONArray("paymenthod");
                                    if (payWayArray != null) {
                                        for (int j = 0; j < payWayArray.length(); j++) {
                                            JSONObject jobjItem = payWayArray.getJSONObject(j);
                                            SpinnerItem spItem = new SpinnerItem();
                                            spItem.setCode(jobjItem.getString("code"));
                                            spItem.setName(jobjItem.getString("name"));
                                            payWaylist.add(spItem);
                                        }
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A new adapter and listener replace the previous ones each time the country
                // changes, so the pay-way spinner always shows only the current country's options.
                final SpinnerAdapter paywayAdapter = new SpinnerAdapter(getContext(), payWaylist);
                spinnerPayMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        paywayAdapter.setSelectedPosition(position);
                        // Same placeholder styling rule as the country spinner: position 0 looks
                        // like a hint, real choices look like normal text.
                        int arrowId = position > 0 ? Res.drawable.nd_payment_spinner_arrow_down : Res.drawable.nd_payment_spinner_arrow_up;
                        spinnerPayMethod.setBackgroundResource(arrowId);
                        int txtcolor = position > 0 ? Res.color.nd_payment_spinner_text : Res.color.nd_payment_spinner_text_hint;
                        TextView txtView = (TextView) view;
                        txtView.setTextColor(getContext().getResources().getColor(txtcolor));
                        txtView.setPadding(0, 0, 0, 0);

                        SpinnerItem selectItem = paywayAdapter.getItem(position);
                        if (selectItem != null) {
                            // Picking the placeholder stores "" here, the same as having made no
                            // choice.
                            mPaywayCode = selectItem.getCode();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                spinnerPayMethod.setAdapter(paywayAdapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The adapter is set after the listener is attached, so a selection reported once the
        // adapter is in place goes to the handler above.
        spinnerCountry.setAdapter(countryAdapter);

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int groupId = group.getId();

        if (groupId == Res.id.nd_rdgroup_payment) {
            // Each button's tag was set to its PaymentItem code in bindPaymentList, so the cast to
            // String holds for buttons added there.
            RadioButton rb = mRdGroupPayment.findViewById(checkedId);
            mChannel = (String) rb.getTag();
            Log.d("pay", "checked channel=" + mChannel);
            PaymentItem payitem = getPayChannelItem(mChannel);
            // Only codapay has the extra country and pay-way section; if its item cannot be found,
            // the section keeps its previous state. Any other channel clears and hides the
            // section.
            if ("codapay".equals(mChannel)) {
                if (payitem != null) {
                    bindPaymentMore(payitem);
                }

            } else {
                mLayoutPaymentMore.removeAllViews();
                mLayoutPaymentMore.setVisibility(View.GONE);
            }

            // The email field is tied to the adyen_web channel alone and hidden for every other
            // choice.
            if ("adyen_web".equals(mChannel)) {
                mLayoutPaymentEmail.setVisibility(View.VISIBLE);
            } else {
                mLayoutPaymentEmail.setVisibility(View.GONE);
            }

            if (mPayInfo != null) {
                String currency = mPayInfo.getCurrency();
                String amount = String.valueOf(getOrderAmount());
                // For mycard, the first entry of the item's "currencyAmount" array replaces the
                // default currency and amount, e.g. currency X and amount "150" gives "X$150". A
                // missing array or a parse error keeps the amount from getOrderAmount.
                if ("mycard".equals(mChannel)) {
                    if (payitem != null && !TextUtils.isEmpty(payitem.getExtra())) {
                        try {
                            JSONObject jobj = new JSONObject(payitem.getExtra());
                            if (jobj != null) {
                                JSONArray array = jobj.optJSONArray("currencyAmount");
                                if (array != null && array.length() > 0) {
                                    currency = array.getJSONObject(0).getString("currency");
                                    amount = array.getJSONObject(0).getString("amount");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Recomputed on every check, so switching away from mycard restores the default
                // amount.
                mTvAmount.setText(currency + "$" + amount);
            }
        }
    }

    private void cancelPay() {
        // Closes first, then reports PayState.Cancel with code 0 and a localized message; the
        // order result is null.
        closeDialog();
        if (listener != null) {
            listener.onComplete(null, PayState.Cancel, 0, ResUtil.getString(getContext(), Res.string.nd_error_cancel));
        }
    }

    /**
     * Set by the constructor and read by getPayChannelItem to map a checked tag back to its item.
     */
    private List<PaymentItem> mPaymentList;

    /**
     * 绑定支付列表
     */
    public void bindPaymentList(List<PaymentItem> dataList) {

        // A null or empty list adds no buttons, so nothing is checked and mChannel stays "".
        if (dataList != null && dataList.size() > 0) {
            int selid = -1;//默认选中下标为0
            for (int j = 0; j < dataList.size(); j++) {
                PaymentItem item = dataList.get(j);
                // Each button is inflated with no parent and carries its item code as its tag;
                // onCheckedChanged reads the code from there.
                RadioButton rb = (RadioButton) LayoutInflater.from(getContext()).inflate(Res.layout.nd_payment_rbtn, null);
                if (rb != null) {
                    rb.setTag(item.getCode());
                    int payIcon = getPaymentIconResId(item.getCode());
                    // Items with a known code show only an icon on the right side; items with an
                    // unknown code show their name as text.
                    if (payIcon > 0) {
                        Drawable imgDraw = ContextCompat.getDrawable(getContext(), payIcon);
                        if (imgDraw != null) {
                            // setCompoundDrawables does not size the drawable itself, so bounds
                            // are set here from its minimum size.
                            imgDraw.setBounds(1, 1, imgDraw.getMinimumWidth(), imgDraw.getMinimumHeight());
                        }
                        rb.setCompoundDrawables(null, null, imgDraw, null);
                    } else {
                        rb.setText(item.getName());
                    }

                    mRdGroupPayment.addView(rb);

                    // A 20 by 1 spacer view follows each button inside the group.
                    View line = new View(getContext());
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.width = 20;
                    params.height = 1;
                    line.setLayoutParams(params);
                    mRdGroupPayment.addView(line);

                    // selid is a one-shot flag: only the first button that is added gets checked,
                    // which triggers onCheckedChanged for it.
                    if (selid == -1) {
                        rb.setChecked(true);
                        selid = 1;
                    }
                }

            }

        }
    }

}
