/*
 * Implements SPLIT, returning null when any argument is null, the separator is empty or the index
 * falls outside the parts.
 */
package NorbeRia;

import java.sql.Types;

public class SplitFunction extends Function
{
    public SplitFunction()
    {
        super("SPLIT", Types.VARCHAR, 3, 3);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception
    {
        checkArguments(args);

        if (isNull(args[0]) || isNull(args[1]) || isNull(args[2]))
            return null;

        String string = converter.toText(args[0], null);
        String separator = converter.toText(args[1], null);

        if (StringUtil.isNullOrEmpty(separator))
            return null;

        int index = converter.toInt(args[2], 1);

        // Only the separator's first character is used.
        String[] parts = StringUtil.splitValue(string, separator.substring(0, 1));

        // Indexes are 1-based and negatives count from the end: for parts a,b,c, 2 gives b, -1
        // gives c and 0 gives null.
        if (index < 0)
            index = parts.length + index;
        else
            index--;

        if (index < 0 || index >= parts.length)
            return null;

        return parts[index];
    }
}
