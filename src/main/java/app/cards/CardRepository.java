/*
 * Exposes the card operations by forwarding each one to a CardApi built from the same context. It
 * holds no state besides that CardApi, and every callback is passed on unchanged, so results and
 * errors reach the caller exactly as CardApi's callApi delivers them. Every public method goes
 * through a private send helper except getCardList, which calls CardApi directly.
 */
package app.cards;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.cards.model.AddAmount;
import moc.spn.sbil.lellaw.cards.model.AddCard;
import moc.spn.sbil.lellaw.cards.model.Card;
import moc.spn.sbil.lellaw.cards.model.CardDetail;
import moc.spn.sbil.lellaw.cards.model.CardList;
import moc.spn.sbil.lellaw.cards.model.Gift;
import moc.spn.sbil.lellaw.cards.model.WithDrawAmount;

public class CardRepository extends RepositoryImpl {

    /**
     * Created in the constructor; it is the only target of every method here.
     */
    private final CardApi api;

    public CardRepository(Context context) {
        super(context);

        this.api = new CardApi(context);
    }

    private void sendCardDetail(String cardNumber, OnNpsApiResult<CardDetail> onNpsApiResult) {
        this.api.getCardDetail(cardNumber, onNpsApiResult);
    }

    /**
     * The card type object goes to CardApi as it is, and the id lookup happens when the request
     * body is built there.
     */
    private void sendAddCard(Card.CardType card, String amount, OnNpsApiResult<AddCard> onNpsApiResult) {
        this.api.addCard(card, amount, onNpsApiResult);
    }

    private void sendAddAmount(String cardNumber, String amount, OnNpsApiResult<AddAmount> onNpsApiResult) {
        this.api.addAmount(cardNumber, amount, onNpsApiResult);
    }

    private void sendGift(String cardNumber, String recipientPhoneNumber, OnNpsApiResult<Gift> onNpsApiResult) {
        this.api.giftCard(cardNumber, recipientPhoneNumber, onNpsApiResult);
    }

    private void sendWithDraw(String cardNumber, String amount, OnNpsApiResult<WithDrawAmount> onNpsApiResult) {
        this.api.withDrawAmount(cardNumber, amount, onNpsApiResult);
    }

    public void addAmount(String cardNumber, String amount, OnNpsApiResult<AddAmount> onNpsApiResult) {
        sendAddAmount(cardNumber, amount, onNpsApiResult);
    }

    public void getCardDetail(String cardNumber, OnNpsApiResult<CardDetail> onNpsApiResult) {
        sendCardDetail(cardNumber, onNpsApiResult);
    }

    public void getCardList(OnNpsApiResult<CardList> onNpsApiResult) {
        // Calls CardApi directly, with no send helper in between.
        this.api.getCardList(onNpsApiResult);
    }

    public void addCard(Card.CardType cardType, String amount, OnNpsApiResult<AddCard> onNpsApiResult) {
        sendAddCard(cardType, amount, onNpsApiResult);
    }

    public void giftCard(String cardNumber, String recipientPhoneNumber, OnNpsApiResult<Gift> onNpsApiResult) {
        sendGift(cardNumber, recipientPhoneNumber, onNpsApiResult);
    }

    /**
     * The amount is passed on as a string; CardApi puts it into the body without parsing it.
     */
    public void withDrawAmount(String cardNumber, String amount, OnNpsApiResult<WithDrawAmount> onNpsApiResult) {
        sendWithDraw(cardNumber, amount, onNpsApiResult);
    }
}
