/*
 * Static factory that builds a SuccessModel by handing every argument to its constructor in the
 * same order.
 */
package app.model;

import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.utils.Constants;

import java.util.List;

public class SuccessModelFactory {
    /**
     * Nothing is checked or defaulted, so null values for the message, id, time or field list
     * reach the model unchanged.
     */
    public static SuccessModel createSuccessModel(Constants.ResponseTypeTag type,
                                                  Constants.SuccessViewType viewType,
                                                  boolean hideToolbar,
                                                  String message, String txId,
                                                  String dateTime,
                                                  List<SuccessModel.FieldEntry> fields) {
        return new SuccessModel(type, viewType, hideToolbar, message, txId, dateTime, fields);
    }
}
