/*
 * Handles the confirm tap in PayBillFragment's PIN dialog and sends a MakePayment request by one
 * of two paths. When onlineValidation is Y, the parameters, validation id, bill id and fees the
 * fragment already holds go straight to buildBillPaymentRequest with payment type instapay.
 * Otherwise each biller parameter is read from the spinner and edit fields, the edit fields are
 * checked for emptiness and regex, and paramArray is rebuilt from the collected values. That path
 * sends an adhoc request with no validation id or bill id and a conv fee of 0. fieldTypes,
 * billerParams, spinnerFields and editFields must stay in step for the counters to line up.
 */
package app.bbps.ui;

import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bbps.request.BbpsRequestBuilder;
import app.util.AppUtils;
import app.util.ErrorLogger;

public class PaymentSubmitListener implements View.OnClickListener {

    public final PayBillFragment fragment;

    public PaymentSubmitListener(PayBillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the PIN is checked, so a rejected PIN leaves only the toast.
        fragment.dialog.dismiss();
        // The field named pin holds the T-PIN here and is passed as the PIN to the
        // request builder.
        fragment.pin = fragment.pinEntry.getText().toString();
        if (TextUtils.isEmpty(fragment.pin)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_tpin));
        } else if (fragment.pin.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_invalid_4digit_tpin));
        } else {
            // Y in any letter case selects the validated path; any other value goes through the
            // field checks below.
            if (fragment.onlineValidation.equalsIgnoreCase("Y")) {
                BbpsRequestBuilder builder = new BbpsRequestBuilder(fragment.getActivity(), BBPSBaseRequest.SubAction.MakePayment, BBPSBaseRequest.Action.MakePayment);
                JSONObject params = builder.buildBillPaymentRequest(fragment.billerId, fragment.paramArray, fragment.pin, fragment.accountType, fragment.accountNumber, fragment.ifsc, fragment.mmid, fragment.accountCustomerName, ErrorLogger.getText(fragment.amountEdit), fragment.remarkEdit.getText().toString(), fragment.validationId, fragment.billId, fragment.bouConvFee, fragment.convFee, "instapay", fragment.billerBbpsFlag);
                fragment.sendRequest(fragment.getActivity(), params, fragment.getString(R.string.please_wait), "MakePayment");
            } else {
                // paramValues is sized by fieldTypes but indexed by billerParams, so the two lists
                // need the same length.
                String[] paramValues = new String[fragment.fieldTypes.size()];
                // Two counters walk spinnerFields and editFields separately: for fieldTypes E, S,
                // E, parameter 0 reads editFields[0], parameter 1 reads spinnerFields[0] and
                // parameter 2 reads editFields[1].
                int billParamEc = 0;
                int billParamSc = 0;
                fragment.billParamValues = new JSONObject();
                fragment.paramArray = new JSONArray();
                // "S" parameters come from spinners, the others from edit texts
                for (int i = 0; i < fragment.billerParams.size(); i++) {
                    if (fragment.fieldTypes.get(i).equalsIgnoreCase("S")) {
                        paramValues[i] = fragment.spinnerFields.get(billParamSc).getSelectedItem().toString();
                        billParamSc += 1;
                    } else {
                        paramValues[i] = fragment.editFields.get(billParamEc).getText().toString();
                        billParamEc += 1;
                    }

                    try {
                        // Values are keyed by parameter name, so of two parameters with the same
                        // name only the later value is kept; a failing put is skipped silently.
                        fragment.billParamValues.put(fragment.billerParams.get(i).getParameter_name(), paramValues[i]);
                    } catch (Exception ignore) {

                    }
                }
                fragment.inputValid = true;
                // Both branches run the same empty and regex checks on E fields, but this one also
                // requires dthAmountEdit to be non-empty, checked only after an E field passes its
                // own checks.
                if (fragment.paymentAmountValidation.equalsIgnoreCase("Y")) {
                    billParamEc = 0;
                    for (int l = 0; l < fragment.billerParams.size(); l++) {
                        // Exceptions inside the try, such as an index past the end of editFields,
                        // are swallowed; inputValid keeps its last value and the loop moves on.
                        try {
                            // Only E fields are checked, and billParamEc advances only for them,
                            // so spinner values are never validated.
                            if (fragment.fieldTypes.get(l).equalsIgnoreCase("E")) {
                                if (fragment.editFields.get(billParamEc).getText().toString().equalsIgnoreCase("")) {
                                    fragment.editFields.get(billParamEc).setError(fragment.billerParams.get(l).getError_message());
                                    // Focus moves to the failing field, and the first failure
                                    // stops the check.
                                    fragment.editFields.get(billParamEc).requestFocus();
                                    fragment.inputValid = false;
                                    break;
                                } else if (!fragment.matchesRegex(fragment.editFields.get(billParamEc).getText().toString(), fragment.billerParams.get(l).getRegex())) {
                                    fragment.editFields.get(billParamEc).setError(fragment.billerParams.get(l).getError_message());
                                    fragment.editFields.get(billParamEc).requestFocus();
                                    fragment.inputValid = false;
                                    break;
                                } else if (fragment.dthAmountEdit.getText().toString().trim().isEmpty()) {
                                    AppUtils.showSnackbar(fragment.rootView, fragment.getActivity(), "Please enter recharge amount");
                                    fragment.inputValid = false;
                                    break;
                                } else {
                                    // Each passing field sets inputValid back to true; because any
                                    // failure breaks out of the loop, true here means every E
                                    // field seen so far passed.
                                    fragment.inputValid = true;
                                }
                                billParamEc += 1;
                            }
                        } catch (Exception ignore) {
                        }

                    }
                } else {
                    billParamEc = 0;
                    for (int l = 0; l < fragment.billerParams.size(); l++) {
                        try {
                            if (fragment.fieldTypes.get(l).equalsIgnoreCase("E")) {
                                if (fragment.editFields.get(billParamEc).getText().toString().equalsIgnoreCase("")) {
                                    fragment.editFields.get(billParamEc).setError(fragment.billerParams.get(l).getError_message());
                                    fragment.editFields.get(billParamEc).requestFocus();
                                    fragment.inputValid = false;
                                    break;
                                } else if (!fragment.matchesRegex(fragment.editFields.get((billParamEc)).getText().toString(), fragment.billerParams.get(l).getRegex())) {
                                    fragment.editFields.get(billParamEc).setError(fragment.billerParams.get(l).getError_message());
                                    fragment.editFields.get(billParamEc).requestFocus();
                                    fragment.inputValid = false;
                                    break;
                                } else {
                                    fragment.inputValid = true;
                                }
                                billParamEc += 1;
                            }
                        } catch (Exception ignore) {

                        }
                    }
                }

                // If there are no "E" fields, inputValid stays true.
                if (fragment.inputValid) {
                    // paramArray was emptied above, so it ends with one seq, name and value entry
                    // per parameter in billerParams order; a parameter whose value is missing from
                    // billParamValues makes getString throw and is skipped.
                    for (int l = 0; l < fragment.billerParams.size(); l++) {
                        try {
                            fragment.paramValue = new JSONObject();
                            fragment.paramValue.put("seq", fragment.billerParams.get(l).getSeq());
                            fragment.paramValue.put("parameter_name", fragment.billerParams.get(l).getParameter_name());
                            fragment.paramValue.put("value", fragment.billParamValues.getString(fragment.billerParams.get(l).getParameter_name()));
                            fragment.paramArray.put(fragment.paramValue);
                        } catch (Exception ignore) {
                        }
                    }
                    BbpsRequestBuilder builder = new BbpsRequestBuilder(fragment.getActivity(), BBPSBaseRequest.SubAction.MakePayment, BBPSBaseRequest.Action.MakePayment);
                    // Unlike the validated path, this sends null validation and bill ids, a conv
                    // fee of "0" and payment type adhoc, while bouConvFee still comes from the
                    // fragment.
                    JSONObject params = builder.buildBillPaymentRequest(fragment.billerId, fragment.paramArray, fragment.pin, fragment.accountType, fragment.accountNumber, fragment.ifsc, fragment.mmid, fragment.accountCustomerName, ErrorLogger.getText(fragment.amountEdit), fragment.remarkEdit.getText().toString(), null, null, fragment.bouConvFee, "0", "adhoc", fragment.billerBbpsFlag);
                    fragment.sendRequest(fragment.getActivity(), params, fragment.getString(R.string.please_wait), "MakePayment");
                }
            }
        }
    }
}
