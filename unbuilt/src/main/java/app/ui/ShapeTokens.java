/*
 * Holds six static M.c_2 values, built once when the class is initialized. Each is built from a
 * key number, a lambda field of SlotLambdas or ContentLambdas, and false.
 */
package app.ui;

public abstract class ShapeTokens {
    public static final M.c_2 lambda1;
    public static final M.c_2 lambda2;
    public static final M.c_2 lambda3;
    public static final M.c_2 lambda4;
    public static final M.c_2 lambda5;
    public static final M.c_2 lambda6;

    // Each lambda wraps a singleton block under a fixed composition key
    static {
        // Reading these fields initializes SlotLambdas and ContentLambdas first, if they are not
        // initialized yet.
        lambda1 = new M.c_2(1545777681, SlotLambdas.shapeLambda1, false);
        lambda2 = new M.c_2(672639226, SlotLambdas.shapeLambda2, false);
        lambda3 = new M.c_2(-606237091, ContentLambdas.shapeLambda3, false);
        lambda4 = new M.c_2(-205367127, ContentLambdas.shapeLambda4, false);
        lambda5 = new M.c_2(-1379540131, SlotLambdas.shapeLambda5, false);
        lambda6 = new M.c_2(-1015603396, ContentLambdas.shapeLambda6, false);
    }
}
