/*
 * Holds thirty-one static M.c_2 values, all built once in the static initializer when the class is
 * first used. Each is built from a key number, a typography lambda field and false. Fourteen of
 * those lambdas come from SlotLambdas and seventeen from ContentLambdas. The abstract class serves
 * only as a holder for these fields.
 */
package app.ui;

public abstract class TypographyTokens {
    /**
     * Each field is final and set exactly once below. Its number matches the lambda it wraps, so
     * lambda7 wraps typographyLambda7.
     */
    public static final M.c_2 lambda1;
    public static final M.c_2 lambda2;
    public static final M.c_2 lambda3;
    public static final M.c_2 lambda4;
    public static final M.c_2 lambda5;
    public static final M.c_2 lambda6;
    public static final M.c_2 lambda7;
    public static final M.c_2 lambda8;
    public static final M.c_2 lambda9;
    public static final M.c_2 lambda10;
    public static final M.c_2 lambda11;
    public static final M.c_2 lambda12;
    public static final M.c_2 lambda13;
    public static final M.c_2 lambda14;
    public static final M.c_2 lambda15;
    public static final M.c_2 lambda16;
    public static final M.c_2 lambda17;
    public static final M.c_2 lambda18;
    public static final M.c_2 lambda19;
    public static final M.c_2 lambda20;
    public static final M.c_2 lambda21;
    public static final M.c_2 lambda22;
    public static final M.c_2 lambda23;
    public static final M.c_2 lambda24;
    public static final M.c_2 lambda25;
    public static final M.c_2 lambda26;
    public static final M.c_2 lambda27;
    public static final M.c_2 lambda28;
    public static final M.c_2 lambda29;
    public static final M.c_2 lambda30;
    public static final M.c_2 lambda31;

    // Each lambda wraps a singleton block under a fixed composition key
    static {
        // The third argument is false for every value in this block, so any new entry must choose
        // that flag explicitly.
        lambda1 = new M.c_2(1484647677, ContentLambdas.typographyLambda1, false);
        lambda2 = new M.c_2(561480251, ContentLambdas.typographyLambda2, false);
        // lambda3 is the first value taken from SlotLambdas. The entries around it read
        // ContentLambdas, so the source class differs from entry to entry with no fixed pattern.
        lambda3 = new M.c_2(1255201494, SlotLambdas.typographyLambda3, false);
        lambda4 = new M.c_2(541676580, ContentLambdas.typographyLambda4, false);
        lambda5 = new M.c_2(-469050397, ContentLambdas.typographyLambda5, false);
        lambda6 = new M.c_2(-68619404, ContentLambdas.typographyLambda6, false);
        lambda7 = new M.c_2(225788162, ContentLambdas.typographyLambda7, false);
        lambda8 = new M.c_2(1311989355, ContentLambdas.typographyLambda8, false);
        lambda9 = new M.c_2(-1532036489, ContentLambdas.typographyLambda9, false);
        lambda10 = new M.c_2(-30617250, ContentLambdas.typographyLambda10, false);
        // lambda11 through lambda13 come from SlotLambdas, as do lambda15, 16, 18, 20, 21, 22, 25,
        // 26, 27 and 29.
        lambda11 = new M.c_2(-1360370109, SlotLambdas.typographyLambda11, false);
        lambda12 = new M.c_2(-785763707, SlotLambdas.typographyLambda12, false);
        lambda13 = new M.c_2(1949610734, SlotLambdas.typographyLambda13, false);
        lambda14 = new M.c_2(279328821, ContentLambdas.typographyLambda14, false);
        lambda15 = new M.c_2(-1033940279, SlotLambdas.typographyLambda15, false);
        lambda16 = new M.c_2(588545970, SlotLambdas.typographyLambda16, false);
        // The remaining numbers, here 17 and later 19, 23, 24, 28, 30 and 31, read ContentLambdas.
        lambda17 = new M.c_2(537115249, ContentLambdas.typographyLambda17, false);
        lambda18 = new M.c_2(337910693, SlotLambdas.typographyLambda18, false);
        lambda19 = new M.c_2(1666865997, ContentLambdas.typographyLambda19, false);
        lambda20 = new M.c_2(920763114, SlotLambdas.typographyLambda20, false);
        lambda21 = new M.c_2(758570899, SlotLambdas.typographyLambda21, false);
        lambda22 = new M.c_2(1293852402, SlotLambdas.typographyLambda22, false);
        lambda23 = new M.c_2(-2105456684, ContentLambdas.typographyLambda23, false);
        lambda24 = new M.c_2(-758076510, ContentLambdas.typographyLambda24, false);
        lambda25 = new M.c_2(-1917215748, SlotLambdas.typographyLambda25, false);
        lambda26 = new M.c_2(1131432065, SlotLambdas.typographyLambda26, false);
        lambda27 = new M.c_2(145207581, SlotLambdas.typographyLambda27, false);
        lambda28 = new M.c_2(-206527803, ContentLambdas.typographyLambda28, false);
        lambda29 = new M.c_2(-1389931158, SlotLambdas.typographyLambda29, false);
        lambda30 = new M.c_2(13625323, ContentLambdas.typographyLambda30, false);
        lambda31 = new M.c_2(-346218626, ContentLambdas.typographyLambda31, false);
    }
}
