package NorbeRia;

import java.util.ArrayList;

/** The arguments of a function call. */
public class ExpressionList extends ArrayList<Expression> {
}
