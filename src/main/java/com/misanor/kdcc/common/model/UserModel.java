/*
 * Holds the signed-in customer's profile, card, nominee and PIN data, along with their accounts,
 * beneficiaries and service requests, as one process-wide instance reached through getInstance.
 * The filter methods build new lists from the accounts, beneficiaries and trackRequests fields.
 * getOperativeAccounts and getSavingsAndCurrentAccounts are different: they refill and return the
 * shared selectedAccounts list. The Parcelable members save and restore most fields, setInfo
 * copies a restored instance into the current one, and clearInfo resets it by copying a fresh
 * instance. writeToParcel and the Parcel constructor must keep the same field order, and neither
 * carries trackRequests or the two nominee objects.
 */
package com.misanor.kdcc.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.navigation.model.FetchNomineeModel;
import com.misanor.kdcc.navigation.model.TrackRequestModal;
import com.misanor.kdcc.navigation.model.UpdateNomineeModel;
import com.misanor.kdcc.utils.JnkApplication;

import app.util.AppUtils;

import java.util.ArrayList;

public class UserModel implements Parcelable {
    /**
     * Raw Creator type; createFromParcel hands the Parcel to the Parcel constructor, so reads
     * follow the order in which writeToParcel writes.
     */
    public static final Parcelable.Creator<UserModel> CREATOR =  new Parcelable.Creator() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
    /**
     * Set from JnkApplication.instance on every getInstance call, and passed to the constructor by
     * clearInfo.
     */
    public static Context appContext;
    /**
     * The shared instance, created lazily by getInstance and never replaced there; clearInfo
     * resets its fields in place rather than swapping the object.
     */
    public static UserModel instance;

    public String customerId;
    public String mobileNumber;
    public String customerName;
    public String email;
    public String address;
    public String city;
    public String state;
    public String pinCode;
    public String country;
    public String primaryPhone;
    public String dateOfBirth;
    public String panNumber;
    public String aadhaarNumber;
    public String occupation;
    public String nationality;
    public String referralCode;
    public boolean biometricEnabled;
    public boolean loggedIn;
    public boolean registered;
    public boolean pinSet;
    public boolean mobileVerified;
    public String lastLoginTime;
    public ArrayList<String> roles;
    public String branchName;
    public String ifscCode;
    public String accountNumber;
    public String nomineeName;
    public String nomineeRelation;
    public String nomineeDateOfBirth;
    public String nomineeAddress;
    public String nomineeCity;
    public String nomineeState;
    public String nomineePinCode;
    public String nomineeCountry;
    public String debitCardNumber;
    public String cardExpiry;
    public String cardStatus;

    public String tpin;

    public String pinValue;

    public String transactionPin;

    public String sessionToken;

    public boolean pinChangeRequired;

    public String deviceId;

    /**
     * The Context constructor starts these lists empty; the Parcel constructor and setInfo put
     * other list objects here, and the filters below iterate them with no null check.
     */
    public ArrayList<AccountModel> accounts;
    public ArrayList<Beneficiary> beneficiaries;
    public ArrayList<AccountModel> selectedAccounts;
    /**
     * Filled from outside this class; it is neither parcelled nor copied by setInfo, so only
     * clearInfo or direct assignment replaces it.
     */
    public ArrayList<TrackRequestModal> trackRequests;

    //Nominee Details
    public UpdateNomineeModel updateNominee = new UpdateNomineeModel();

    /**
     * Both nominee objects are created with the instance and replaced only by clearInfo; the
     * Parcel code and setInfo leave them alone.
     */
    public FetchNomineeModel fetchNominee = new FetchNomineeModel();

    /**
     * Keeps beneficiaries whose isFavourite flag is exactly "Y". The match is case-sensitive, so
     * "y" is skipped, as is a null flag. The result is a new list, and an empty beneficiaries list
     * gives an empty result.
     */
    public ArrayList<Beneficiary> getFavouriteBeneficiaries() {
        ArrayList<Beneficiary> faveBeneficiaries = new ArrayList<>();
        for(Beneficiary beneficiary:beneficiaries){
            if(beneficiary.getIsFavourite() != null && beneficiary.getIsFavourite().equals("Y")){
                faveBeneficiaries.add(beneficiary);
            }
        }
        return faveBeneficiaries;
    }

    /**
     * Filters in two passes: first by type code through filterAccountsByTypeCode, then by sub
     * type. Both tests ask whether the argument string contains the account's code, so one
     * argument can name several codes: subType "SB01,SB02" keeps accounts with sub type "SB01" or
     * "SB02". An account with an empty sub type matches any subType, since every string contains
     * the empty string.
     */
    public ArrayList<AccountModel> getAccountsBySubType(String subType, String acType){
        ArrayList<AccountModel> allAccounts = accounts;
        ArrayList<AccountModel> savingsAccounts = new ArrayList<>();
        allAccounts = filterAccountsByTypeCode(allAccounts,acType);
        for(AccountModel account:allAccounts){
            if(account.getAccSubType()!=null && subType.contains(account.getAccSubType())){
                savingsAccounts.add(account);
            }
        }
        return savingsAccounts;
    }
    /**
     * Keeps beneficiaries whose transaction type equals type exactly and whose isActive flag is
     * "Y" in either case. A null type or a null flag excludes the entry.
     */
    public ArrayList<Beneficiary> getActiveBeneficiariesByType(String type){
        ArrayList<Beneficiary> allBenificaries = beneficiaries;
        ArrayList<Beneficiary> inHouseBenificaries = new ArrayList<>();
        for(Beneficiary beneficary:allBenificaries){
            if(beneficary.getTransactionType()!=null && beneficary.getTransactionType().equals(type) && beneficary.getIsActive() != null && beneficary.getIsActive().equalsIgnoreCase("Y")){
                inHouseBenificaries.add(beneficary);
            }
        }
        return inHouseBenificaries;
    }

    /**
     * Same type test as getActiveBeneficiariesByType but without the isActive check, so inactive
     * beneficiaries of the type are included.
     */
    public ArrayList<Beneficiary> getBeneficiariesByType(String type){
        ArrayList<Beneficiary> allBenificaries = beneficiaries;
        ArrayList<Beneficiary> outHouseBenificaries = new ArrayList<>();
        for(Beneficiary beneficary:allBenificaries){
            if(beneficary.getTransactionType()!=null && beneficary.getTransactionType().equals(type)){
                outHouseBenificaries.add(beneficary);
            }
        }
        return outHouseBenificaries;
    }

    // The requests of one type ("DebitCard") and status ("Open"/"Close"); a null entry is reported through the log.
    public ArrayList<TrackRequestModal> getTrackRequests(String from_data,String to_date) {
        ArrayList<TrackRequestModal> bannerList = new ArrayList<>();
        try {
            bannerList = new ArrayList<>();
            for(TrackRequestModal remitterDetailsModel:trackRequests){
                // Throwing here leaves the loop at once. The catch logs it, the matches found
                // before the null entry are returned, and later entries are not checked.
                if(remitterDetailsModel == null){
                    throw new NullPointerException();
                }
                // from_data is compared with the request type and to_date with the status, both
                // ignoring case. A null argument throws on the first entry and, through the catch,
                // yields an empty list.
                if (from_data.equalsIgnoreCase(remitterDetailsModel.getRequestType()) && to_date.equalsIgnoreCase(remitterDetailsModel.getStatus())) {
                    bannerList.add(remitterDetailsModel);
                }
            }

        } catch (Exception e) {
            AppUtils.log("KDCC", e.getMessage());
        }
        return bannerList;
    }

    /**
     * Clears and refills the shared selectedAccounts list, so a list returned by an earlier call,
     * or by getSavingsAndCurrentAccounts, changes too. Results come grouped in filter order: all
     * "SBA" matches, then "CAA", then "ODACCA". An account whose code is contained in more than
     * one of these strings is added once per match.
     */
    public ArrayList<AccountModel> getOperativeAccounts(){
        selectedAccounts.clear();
        selectedAccounts.addAll(filterAccountsByTypeCode(accounts,"SBA"));
        selectedAccounts.addAll(filterAccountsByTypeCode(accounts,"CAA"));
        selectedAccounts.addAll(filterAccountsByTypeCode(accounts,"ODACCA"));
        return selectedAccounts;
    }

    /**
     * Same refill of selectedAccounts as getOperativeAccounts, with "CCA" as the third filter.
     */
    public ArrayList<AccountModel> getSavingsAndCurrentAccounts() {
        selectedAccounts.clear();
        selectedAccounts.addAll(filterAccountsByTypeCode(accounts,"SBA"));
        selectedAccounts.addAll(filterAccountsByTypeCode(accounts,"CAA"));
        selectedAccounts.addAll(filterAccountsByTypeCode(accounts,"CCA"));
        return selectedAccounts;
    }

    /**
     * Keeps, in a new list and in their original order, the accounts whose type code is a
     * substring of acType; null codes are skipped. Because of the substring test, "ODACCA" admits
     * type code "CCA" (its letters 4 to 6) as well as "ODACCA" itself, while "CAA" does not match
     * it.
     */
    public final ArrayList<AccountModel> filterAccountsByTypeCode(ArrayList<AccountModel> allAccounts, String acType){
        ArrayList<AccountModel> filteredAccounts = new ArrayList<>();
        for(AccountModel account:allAccounts){
            if(account.getAccTypeCode()!=null && acType.contains(account.getAccTypeCode())){
                filteredAccounts.add(account);
            }
        }
        return filteredAccounts;
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances. appContext is
     * refreshed on each call, before the null check.
     */
    public synchronized static UserModel getInstance() {
        appContext=JnkApplication.instance;
        if (instance == null) {
            instance = new UserModel(appContext);
        }
        return instance;
    }

    public ArrayList<AccountModel> getAccounts() {
        return accounts;
    }

    public void setPinChangeRequired(boolean pinChangeRequired) {
        this.pinChangeRequired = pinChangeRequired;
    }

    /**
     * Forgets the signed-in customer on logout: every field goes back to its value in a new
     * instance and the lists start empty again.
     */
    public void clearInfo() {
        // setInfo does not touch trackRequests or the nominee objects, so they are reset
        // separately after it.
        setInfo(new UserModel(appContext));
        trackRequests = new ArrayList<>();
        updateNominee = new UpdateNomineeModel();
        fetchNominee = new FetchNomineeModel();
    }

    /**
     * Copies a restored instance (from a saved Parcel) into this one: every field the Parcel
     * carries. Track requests and nominee data are not parcelled and are kept. A null source
     * changes nothing.
     */
    public void setInfo(UserModel other) {
        if (other == null) {
            return;
        }
        customerId = other.customerId;
        // Lists are assigned, not copied, so after this call both instances share the same
        // ArrayList objects. clearInfo relies on this to take over the fresh instance's empty
        // lists.
        accounts = other.accounts;
        beneficiaries = other.beneficiaries;
        mobileNumber = other.mobileNumber;
        customerName = other.customerName;
        email = other.email;
        address = other.address;
        city = other.city;
        state = other.state;
        pinCode = other.pinCode;
        country = other.country;
        primaryPhone = other.primaryPhone;
        dateOfBirth = other.dateOfBirth;
        panNumber = other.panNumber;
        aadhaarNumber = other.aadhaarNumber;
        occupation = other.occupation;
        nationality = other.nationality;
        biometricEnabled = other.biometricEnabled;
        loggedIn = other.loggedIn;
        registered = other.registered;
        pinSet = other.pinSet;
        mobileVerified = other.mobileVerified;
        lastLoginTime = other.lastLoginTime;
        roles = other.roles;
        branchName = other.branchName;
        ifscCode = other.ifscCode;
        accountNumber = other.accountNumber;
        nomineeName = other.nomineeName;
        nomineeRelation = other.nomineeRelation;
        nomineeDateOfBirth = other.nomineeDateOfBirth;
        nomineeAddress = other.nomineeAddress;
        nomineeCity = other.nomineeCity;
        nomineeState = other.nomineeState;
        nomineePinCode = other.nomineePinCode;
        nomineeCountry = other.nomineeCountry;
        debitCardNumber = other.debitCardNumber;
        cardExpiry = other.cardExpiry;
        cardStatus = other.cardStatus;
        tpin = other.tpin;
        pinValue = other.pinValue;
        transactionPin = other.transactionPin;
        sessionToken = other.sessionToken;
        pinChangeRequired = other.pinChangeRequired;
        deviceId = other.deviceId;
        referralCode = other.referralCode;
        selectedAccounts = other.selectedAccounts;
    }

    /**
     * Starts the four lists empty so filtering and parcelling work before any data arrives.
     */
    public UserModel(Context context){
        accounts = new ArrayList<>();
        beneficiaries = new ArrayList<>();
        selectedAccounts = new ArrayList<>();
        trackRequests = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerId);
        dest.writeTypedList(accounts);
        dest.writeTypedList(beneficiaries);
        dest.writeString(mobileNumber);
        dest.writeString(customerName);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(pinCode);
        dest.writeString(country);
        dest.writeString(primaryPhone);
        dest.writeString(dateOfBirth);
        dest.writeString(panNumber);
        dest.writeString(aadhaarNumber);
        dest.writeString(occupation);
        dest.writeString(nationality);
        // Each boolean goes as one byte, 1 or 0, and is read back as "not 0".
        dest.writeByte(biometricEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(loggedIn ? (byte) 1 : (byte) 0);
        dest.writeByte(registered ? (byte) 1 : (byte) 0);
        dest.writeByte(pinSet ? (byte) 1 : (byte) 0);
        dest.writeByte(mobileVerified ? (byte) 1 : (byte) 0);
        dest.writeString(lastLoginTime);
        dest.writeStringList(roles);
        dest.writeString(branchName);
        dest.writeString(ifscCode);
        dest.writeString(accountNumber);
        dest.writeString(nomineeName);
        dest.writeString(nomineeRelation);
        dest.writeString(nomineeDateOfBirth);
        dest.writeString(nomineeAddress);
        dest.writeString(nomineeCity);
        dest.writeString(nomineeState);
        dest.writeString(nomineePinCode);
        dest.writeString(nomineeCountry);
        dest.writeString(debitCardNumber);
        dest.writeString(cardExpiry);
        dest.writeString(cardStatus);
        dest.writeString(tpin);
        dest.writeString(pinValue);
        dest.writeString(transactionPin);
        dest.writeString(sessionToken);
        dest.writeByte(this.pinChangeRequired ? (byte) 1 : (byte) 0);
        dest.writeString(deviceId);
        dest.writeString(referralCode);
        dest.writeTypedList(selectedAccounts);
    }

    /**
     * Restores fields in the order writeToParcel uses; a mismatch would shift every later read
     * onto the wrong value.
     */
    public UserModel(Parcel in) {
        customerId = in.readString();
        accounts = in.createTypedArrayList(AccountModel.CREATOR);
        beneficiaries = in.createTypedArrayList(Beneficiary.CREATOR);
        mobileNumber = in.readString();
        customerName = in.readString();
        email = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        pinCode = in.readString();
        country = in.readString();
        primaryPhone = in.readString();
        dateOfBirth = in.readString();
        panNumber = in.readString();
        aadhaarNumber = in.readString();
        occupation = in.readString();
        nationality = in.readString();
        biometricEnabled = in.readByte() != 0;
        loggedIn = in.readByte() != 0;
        registered = in.readByte() != 0;
        pinSet = in.readByte() != 0;
        mobileVerified = in.readByte() != 0;
        lastLoginTime = in.readString();
        roles = in.createStringArrayList();
        branchName = in.readString();
        ifscCode = in.readString();
        accountNumber = in.readString();
        nomineeName = in.readString();
        nomineeRelation = in.readString();
        nomineeDateOfBirth = in.readString();
        nomineeAddress = in.readString();
        nomineeCity = in.readString();
        nomineeState = in.readString();
        nomineePinCode = in.readString();
        nomineeCountry = in.readString();
        debitCardNumber = in.readString();
        cardExpiry = in.readString();
        cardStatus = in.readString();
        tpin = in.readString();
        pinValue = in.readString();
        transactionPin = in.readString();
        sessionToken = in.readString();
        pinChangeRequired = in.readByte()!=0;
        deviceId = in.readString();
        referralCode = in.readString();
        selectedAccounts = in.createTypedArrayList(AccountModel.CREATOR);
        // Not in the Parcel, so a restored instance starts with no track requests; setInfo keeps
        // the current instance's list anyway.
        trackRequests = new ArrayList<>();
    }
}
