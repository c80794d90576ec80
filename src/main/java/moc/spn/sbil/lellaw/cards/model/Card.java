package moc.spn.sbil.lellaw.cards.model;

/**
 * A card kind as the server knows it; requests send its id.
 */
public class Card {
    private final String id;

    public Card(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The card kinds the server offers, by their ids.
     */
    public enum CardType {
        VIRTUAL_PREPAID(new Card("1")),
        GIFT(new Card("2"));

        private final Card card;

        CardType(Card card) {
            this.card = card;
        }

        public Card getCard() {
            return card;
        }
    }
}
