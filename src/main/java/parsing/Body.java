package parsing;

import java.util.List;

/** The entries of one upload. How they look as JSON is the encoders' business. */
public final class Body {
    public final List entries;

    public Body(List entries) {
        this.entries = entries;
    }
}
