/*
 * Declares the Retrofit calls of the app's backend. Every JSON call posts an NpsData body to the
 * same relative path "api", so the HTTP requests differ only in their body. The operation inside
 * NpsData decides what the server does, and the Java method picked only fixes the type the reply
 * is parsed into. Repositories such as CatalogRepo and FundTransferRepo build the NpsData with
 * generatePayload and hand the returned Call, with the caller's OnNpsApiResult, to callApi.
 * uploadImage is the one call that differs: a multipart post to "upload" with separate token,
 * data, signature and image parts.
 */
package moc.spn.sbil.lellaw.api;

import moc.spn.sbil.lellaw.auth.model.Logout;
import moc.spn.sbil.lellaw.auth.model.Resend;
import moc.spn.sbil.lellaw.auth.model.Reset;
import moc.spn.sbil.lellaw.auth.model.SetPassword;
import moc.spn.sbil.lellaw.auth.model.User;
import moc.spn.sbil.lellaw.cards.model.AddAmount;
import moc.spn.sbil.lellaw.cards.model.AddCard;
import moc.spn.sbil.lellaw.cards.model.CardDetail;
import moc.spn.sbil.lellaw.cards.model.CardList;
import moc.spn.sbil.lellaw.cards.model.Gift;
import moc.spn.sbil.lellaw.cards.model.WithDrawAmount;
import moc.spn.sbil.lellaw.change.model.ChangePassword;
import moc.spn.sbil.lellaw.change.model.ChangePin;
import moc.spn.sbil.lellaw.dorroza.model.Bank;
import moc.spn.sbil.lellaw.dorroza.model.DorroZa;
import moc.spn.sbil.lellaw.dorroza.model.DorroZaReceipt;
import moc.spn.sbil.lellaw.imageupload.ImageResponse;
import moc.spn.sbil.lellaw.isp.model.ClassicTechBillEnquiry;
import moc.spn.sbil.lellaw.isp.model.ISPPayment;
import moc.spn.sbil.lellaw.isp.model.PlanAmount;
import moc.spn.sbil.lellaw.kyc.model.KYCModel;
import moc.spn.sbil.lellaw.kyc.model.KycDetail;
import moc.spn.sbil.lellaw.merchant.model.Merchant;
import moc.spn.sbil.lellaw.merchant.model.MerchantDetail;
import moc.spn.sbil.lellaw.merchant.model.MerchantProductList;
import moc.spn.sbil.lellaw.merchant.model.MerchantResponse;
import moc.spn.sbil.lellaw.notification.model.Notification;
import moc.spn.sbil.lellaw.notification.model.NotificationRemove;
import moc.spn.sbil.lellaw.qr.model.QrMerchantPayment;
import moc.spn.sbil.lellaw.qr.model.QrResponse;
import moc.spn.sbil.lellaw.register.model.Register;
import moc.spn.sbil.lellaw.register.model.RegisterPassword;
import moc.spn.sbil.lellaw.register.model.RegisterVerification;
import moc.spn.sbil.lellaw.services.model.Mpin;
import moc.spn.sbil.lellaw.services.model.PromotionalImage;
import moc.spn.sbil.lellaw.services.model.Services;
import moc.spn.sbil.lellaw.services.model.Transaction;
import moc.spn.sbil.lellaw.statements.Statement;
import moc.spn.sbil.lellaw.statements.StatementDetail;
import moc.spn.sbil.lellaw.transfer.model.FundTransfer;
import moc.spn.sbil.lellaw.transfer.model.RequestTransfer;
import moc.spn.sbil.lellaw.transfer.model.TransferDetail;
import moc.spn.sbil.lellaw.tv.model.DishHomePayment;
import moc.spn.sbil.lellaw.tv.model.MeroTV;
import moc.spn.sbil.lellaw.userdetail.UserDetail;
import moc.spn.sbil.lellaw.utility.model.RcPayment;
import moc.spn.sbil.lellaw.utility.model.WaterOfficeList;
import moc.spn.sbil.lellaw.catalog.District;
import moc.spn.sbil.lellaw.catalog.DocumentType;
import moc.spn.sbil.lellaw.catalog.Gender;
import moc.spn.sbil.lellaw.catalog.MaritalStatus;
import moc.spn.sbil.lellaw.catalog.Municipality;
import moc.spn.sbil.lellaw.catalog.Occupation;
import moc.spn.sbil.lellaw.catalog.Province;
import moc.spn.sbil.lellaw.catalog.Purpose;
import moc.spn.sbil.lellaw.catalog.TextValueDropDown;
import moc.spn.sbil.lellaw.fundtransfer.model.FundTransferBank;
import moc.spn.sbil.lellaw.fundtransfer.model.VelroLioServiceCharge;
import moc.spn.sbil.lellaw.gov.model.NeaBillEnquiry;
import moc.spn.sbil.lellaw.gov.model.NeaOffice;
import moc.spn.sbil.lellaw.gov.model.NeaPayment;
import moc.spn.sbil.lellaw.gov.model.ServiceCharge;
import moc.spn.sbil.lellaw.gov.model.WaterBillEnquiry;
import moc.spn.sbil.lellaw.gov.model.WaterOffice;
import moc.spn.sbil.lellaw.gov.model.WaterPayment;
import moc.spn.sbil.lellaw.merchant.model.UserValidation;
import moc.spn.sbil.lellaw.velroLio.model.VelroLioFundTransfer;
import moc.spn.sbil.lellaw.utils.NpsData;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Every JSON operation is posted to "api"; the server dispatches on NpsData.operation, so one
 * method may serve several operations.
 */
public interface ApiInterface {

    // auth
    @POST("api")
    Call<User> login(@Body NpsData data);

    /**
     * SetPassword adds no fields to NpsModel, so only the shared reply envelope is read from this
     * call.
     */
    @POST("api")
    Call<SetPassword> setPassword(@Body NpsData data);

    @POST("api")
    Call<ChangePassword> changePassword(@Body NpsData data);

    /**
     * Shares the Reset reply type with requestReset. Both post the same kind of body to the same
     * path, so which server step runs depends on the operation in the NpsData, not on which of the
     * two methods is called.
     */
    @POST("api")
    Call<Reset> resetPassword(@Body NpsData data);

    @POST("api")
    Call<ChangePin> changePin(@Body NpsData data);

    @POST("api")
    Call<Logout> logout(@Body NpsData data);

    /**
     * Resend is also the reply of resendRegisterVerification, and the two calls differ only by the
     * operation set in their NpsData.
     */
    @POST("api")
    Call<Resend> resendCode(@Body NpsData data);

    @POST("api")
    Call<Reset> requestReset(@Body NpsData data);

    // register
    @POST("api")
    Call<Register> registerUser(@Body NpsData data);

    @POST("api")
    Call<Resend> resendRegisterVerification(@Body NpsData data);

    @POST("api")
    Call<RegisterPassword> setRegisterPassword(@Body NpsData data);

    @POST("api")
    Call<RegisterVerification> verifyCode(@Body NpsData data);

    /**
     * Replies with User, the same type as login, so finishing sign-up yields the session token,
     * name, mobile number and the forced-change flags in User.Data.
     */
    @POST("api")
    Call<User> setRegisterPin(@Body NpsData data);

    // device
    @POST("api")
    Call<UserDetail> getUserDetail(@Body NpsData data);

    /**
     * StoreTokenModel reads only the envelope, so the caller learns just whether the device token
     * update was accepted.
     */
    @POST("api")
    Call<StoreTokenModel> storeToken(@Body NpsData data);

    // cards
    @POST("api")
    Call<AddAmount> addAmount(@Body NpsData data);

    @POST("api")
    Call<AddCard> addCard(@Body NpsData data);

    /**
     * CardDetail, like every card reply type declared here, has no fields beyond NpsModel.
     */
    @POST("api")
    Call<CardDetail> getCardDetail(@Body NpsData data);

    @POST("api")
    Call<CardList> getCardList(@Body NpsData data);

    @POST("api")
    Call<Gift> giftCard(@Body NpsData data);

    @POST("api")
    Call<WithDrawAmount> withDrawAmount(@Body NpsData data);

    // internet
    @POST("api")
    Call<ClassicTechBillEnquiry> classicTechBillEnquiry(@Body NpsData data);

    /**
     * The Classic, Vianet, WLink, Subisu and WebSurfer payments, plus the Sky and SimTV payments,
     * all parse into ISPPayment, so a change to that class affects all seven calls.
     */
    @POST("api")
    Call<ISPPayment> doClassicPayment(@Body NpsData data);

    @POST("api")
    Call<ISPPayment> doVianetPayment(@Body NpsData data);

    @POST("api")
    Call<ISPPayment> doWLinkPayment(@Body NpsData data);

    @POST("api")
    Call<ISPPayment> subisuPayment(@Body NpsData data);

    @POST("api")
    Call<ISPPayment> webSurferBillPayment(@Body NpsData data);

    /**
     * PlanAmount is the enquiry reply for ten calls across the internet, TV and utility groups; a
     * field added to it is shared by all of them.
     */
    @POST("api")
    Call<PlanAmount> webSurferBillEnquiry(@Body NpsData data);

    @POST("api")
    Call<PlanAmount> vianetPlanAmount(@Body NpsData data);

    @POST("api")
    Call<PlanAmount> wLinkPlanAmount(@Body NpsData data);

    // tv
    @POST("api")
    Call<ISPPayment> doSkyPayment(@Body NpsData data);

    @POST("api")
    Call<ISPPayment> simTvBillPayment(@Body NpsData data);

    /**
     * Mero TV and Dish Home payments have their own reply types, while the Sky and SimTV payments
     * reuse ISPPayment.
     */
    @POST("api")
    Call<MeroTV> doMeroTvPayment(@Body NpsData data);

    @POST("api")
    Call<DishHomePayment> doDishHomeBillPayment(@Body NpsData data);

    @POST("api")
    Call<PlanAmount> getDishHomeBillEnquiry(@Body NpsData data);

    @POST("api")
    Call<PlanAmount> getSkyBillEnquiry(@Body NpsData data);

    @POST("api")
    Call<PlanAmount> getMeroTvPlanAmount(@Body NpsData data);

    @POST("api")
    Call<PlanAmount> simTvBillEnquiry(@Body NpsData data);

    // services
    @POST("api")
    Call<Transaction> doTransaction(@Body NpsData data);

    @POST("api")
    Call<PromotionalImage> getPromotionalImages(@Body NpsData data);

    @POST("api")
    Call<Services> getServices(@Body NpsData data);

    /**
     * Has its own Mpin reply type; the bank transfer request built by FundTransferRepo instead
     * carries the mpin inside its own request JSON.
     */
    @POST("api")
    Call<Mpin> validateMpin(@Body NpsData data);

    // utility
    @POST("api")
    Call<PlanAmount> khanePaniBillEnquiry(@Body NpsData data);

    /**
     * RcPayment is the payment reply shared by the KhanePani, water and SmartCell PIN payments.
     */
    @POST("api")
    Call<RcPayment> khanePaniBillPayment(@Body NpsData data);

    /**
     * Both utility office lists parse into WaterOfficeList, which is a different type from the
     * WaterOffice returned by govWaterOfficeList.
     */
    @POST("api")
    Call<WaterOfficeList> khanePaniOfficeList(@Body NpsData data);

    @POST("api")
    Call<PlanAmount> waterBillEnquiry(@Body NpsData data);

    @POST("api")
    Call<RcPayment> waterBillPayment(@Body NpsData data);

    @POST("api")
    Call<WaterOfficeList> waterOfficeList(@Body NpsData data);

    @POST("api")
    Call<PlanAmount> smartCellPinEnquiry(@Body NpsData data);

    @POST("api")
    Call<RcPayment> smartPinPayment(@Body NpsData data);

    // merchant and qr
    @POST("api")
    Call<Merchant> getMerchantList(@Body NpsData data);

    @POST("api")
    Call<MerchantDetail> getMerchantDetail(@Body NpsData data);

    @POST("api")
    Call<MerchantProductList> getMerchantProductList(@Body NpsData data);

    @POST("api")
    Call<MerchantResponse> merchantPayment(@Body NpsData data);

    /**
     * QR merchant payments parse into QrMerchantPayment, separate from the MerchantResponse of
     * merchantPayment.
     */
    @POST("api")
    Call<QrMerchantPayment> doQrMerchantPayment(@Body NpsData data);

    @POST("api")
    Call<QrResponse> getQRResponse(@Body NpsData data);

    // load fund
    @POST("api")
    Call<DorroZa> dorroZa(@Body NpsData data);

    @POST("api")
    Call<DorroZaReceipt> dorroZaReceipt(@Body NpsData data);

    /**
     * Bank list for loading funds; the bank transfer flow uses getFundTransferBankList, which
     * parses into FundTransferBank instead.
     */
    @POST("api")
    Call<Bank> getBankList(@Body NpsData data);

    // kyc
    @POST("api")
    Call<KycDetail> getKycDetail(@Body NpsData data);

    @POST("api")
    Call<KYCModel> doKYC(@Body NpsData data);

    // notifications
    @POST("api")
    Call<Notification> getNotifications(@Body NpsData data);

    @POST("api")
    Call<NotificationRemove> removeNotification(@Body NpsData data);

    // statements
    @POST("api")
    Call<Statement> getTransactions(@Body NpsData data);

    @POST("api")
    Call<StatementDetail> getTransactionDetail(@Body NpsData data);

    // transfers
    @POST("api")
    Call<FundTransfer> transferUserFund(@Body NpsData data);

    @POST("api")
    Call<TransferDetail> userGetDetailSendRequest(@Body NpsData data);

    @POST("api")
    Call<RequestTransfer> userRequestFund(@Body NpsData data);

    /**
     * token = the function name, data = the request JSON string, signature = its HMAC; file part "Image".
     */
    @Multipart
    @POST("upload")
    Call<ImageResponse> uploadImage(@Part("token") RequestBody token,
                                    @Part("data") RequestBody data,
                                    @Part("signature") RequestBody signature,
                                    @Part MultipartBody.Part image);

    // catalogs
    @POST("api")
    Call<Gender> getGender(@Body NpsData data);

    /**
     * Every catalog reply type here holds a List<CatalogData> named data, so each is read the same
     * way, as text shown and value sent back.
     */
    @POST("api")
    Call<MaritalStatus> getMaritalStatus(@Body NpsData data);

    @POST("api")
    Call<Occupation> getOccupations(@Body NpsData data);

    @POST("api")
    Call<Province> getProvinces(@Body NpsData data);

    @POST("api")
    Call<District> getDistricts(@Body NpsData data);

    @POST("api")
    Call<Municipality> getMunicipalities(@Body NpsData data);

    @POST("api")
    Call<DocumentType> getDocumentTypes(@Body NpsData data);

    @POST("api")
    Call<Purpose> getPurposes(@Body NpsData data);

    /**
     * Months come back as TextValueDropDown, which has the same list shape as the other catalog
     * replies.
     */
    @POST("api")
    Call<TextValueDropDown> getMonths(@Body NpsData data);

    // fund transfer
    @POST("api")
    Call<UserValidation> verifyUser(@Body NpsData data);

    /**
     * FundTransferRepo posts the same bank, amount, remarks and account fields here as it does to
     * fundTransfer, minus the mpin.
     */
    @POST("api")
    Call<VelroLioServiceCharge> getFundTransferServiceCharge(@Body NpsData data);

    @POST("api")
    Call<FundTransferBank> getFundTransferBankList(@Body NpsData data);

    /**
     * FundTransferRepo adds the mpin to this request's JSON on top of the service-charge fields.
     */
    @POST("api")
    Call<VelroLioFundTransfer> fundTransfer(@Body NpsData data);

    // electricity and water (gov)
    @POST("api")
    Call<NeaBillEnquiry> neaBillEnquiry(@Body NpsData data);

    @POST("api")
    Call<NeaOffice> neaOfficeList(@Body NpsData data);

    /**
     * Electricity has its own service-charge call with the ServiceCharge type, distinct from the
     * VelroLioServiceCharge used for bank transfers.
     */
    @POST("api")
    Call<ServiceCharge> neaServiceCharge(@Body NpsData data);

    @POST("api")
    Call<NeaPayment> neaBillPayment(@Body NpsData data);

    /**
     * The gov water calls use WaterBillEnquiry, WaterOffice and WaterPayment, unlike the utility
     * water calls, which reuse PlanAmount, WaterOfficeList and RcPayment.
     */
    @POST("api")
    Call<WaterBillEnquiry> govWaterBillEnquiry(@Body NpsData data);

    @POST("api")
    Call<WaterOffice> govWaterOfficeList(@Body NpsData data);

    @POST("api")
    Call<WaterPayment> govWaterBillPayment(@Body NpsData data);
}
