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
     * The card kinds offered. The server's list of kinds is not known here, so none is declared yet.
     */
    public enum CardType {
        ;

        private final Card card;

        CardType(Card card) {
            this.card = card;
        }

        public Card getCard() {
            return card;
        }
    }
}
