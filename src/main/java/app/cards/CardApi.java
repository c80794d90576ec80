/*
 * Builds the JSON bodies for the card operations and sends each one through the inherited request
 * machinery. Every public method takes the same path: a private builder starts from
 * getRequestObject(), adds its fields and returns the JSON text; generatePayload wraps that text
 * under an operation name; the matching apiInterface call then goes to callApi together with the
 * caller's callback. No state is kept between calls.
 */
package app.cards;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.cards.model.AddAmount;
import moc.spn.sbil.lellaw.cards.model.AddCard;
import moc.spn.sbil.lellaw.cards.model.Card;
import moc.spn.sbil.lellaw.cards.model.CardDetail;
import moc.spn.sbil.lellaw.cards.model.CardList;
import moc.spn.sbil.lellaw.cards.model.Gift;
import moc.spn.sbil.lellaw.cards.model.WithDrawAmount;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class CardApi extends NpsRepository {

    public CardApi(Context context) {
        super(context);
    }

    /**
     * For example, addAmount("C1", "50") produces the base request object plus card_number "C1"
     * and amount "50". The amount stays a string and is never parsed here.
     */
    private String buildAddAmountJson(String cardNumber, String amount) {
        JSONObject data = getRequestObject();

        try {
            data.put("card_number", cardNumber);
            data.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    private String buildCardNumberJson(String cardNumber) {
        JSONObject data = getRequestObject();

        try {
            data.put("card_number", cardNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * The card list request carries only the base request object and adds no fields of its own.
     */
    private String buildCardsListJson() {
        return getRequestObject().toString();
    }

    private String buildAddCardJson(Card.CardType cardType, String amount) {
        JSONObject data = getRequestObject();
        try {
            // card_type is the id of cardType.getCard(), not the enum constant's name.
            data.put("card_type", cardType.getCard().getId());
            data.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    private String buildTransferJson(String cardNumber, String recipientPhoneNumber) {
        JSONObject data = getRequestObject();
        try {
            data.put("card_number", cardNumber);
            // The recipient goes under transfer_to_mobile next to the card being transferred.
            data.put("transfer_to_mobile", recipientPhoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * Uses the same keys as buildAddAmountJson; the two requests differ only by operation name and
     * apiInterface method.
     */
    private String buildWithdrawJson(String cardNumber, String amount) {
        JSONObject data = getRequestObject();
        try {
            data.put("card_number", cardNumber);
            data.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    public void addAmount(String cardNumber, String amount, OnNpsApiResult<AddAmount> onNpsApiResult) {
        // The operation name is given to generatePayload together with the body, one fixed name
        // per public method.
        NpsData data = generatePayload("AddCardBalance", buildAddAmountJson(cardNumber, amount));
        callApi(apiInterface.addAmount(data), onNpsApiResult);
    }

    public void getCardDetail(String cardNumber, OnNpsApiResult<CardDetail> onNpsApiResult) {
        NpsData data = generatePayload("CardDetail", buildCardNumberJson(cardNumber));
        callApi(apiInterface.getCardDetail(data), onNpsApiResult);
    }

    public void getCardList(OnNpsApiResult<CardList> onNpsApiResult) {
        NpsData data = generatePayload("CardsList", buildCardsListJson());
        callApi(apiInterface.getCardList(data), onNpsApiResult);
    }

    public void addCard(Card.CardType cardType, String amount, OnNpsApiResult<AddCard> onNpsApiResult) {
        NpsData data = generatePayload("RequestCard", buildAddCardJson(cardType, amount));
        callApi(apiInterface.addCard(data), onNpsApiResult);
    }

    public void giftCard(String cardNumber, String recipientPhoneNumber, OnNpsApiResult<Gift> onNpsApiResult) {
        NpsData data = generatePayload("TransferCard", buildTransferJson(cardNumber, recipientPhoneNumber));
        callApi(apiInterface.giftCard(data), onNpsApiResult);
    }

    public void withDrawAmount(String cardNumber, String amount, OnNpsApiResult<WithDrawAmount> onNpsApiResult) {
        NpsData data = generatePayload("WithdrawCardBalance", buildWithdrawJson(cardNumber, amount));
        callApi(apiInterface.withDrawAmount(data), onNpsApiResult);
    }
}
