package NorbeRia;

import java.util.ArrayList;
import java.util.List;

/** A SET OF or SEQUENCE OF: decodes entries made by createEntry into elements. */
class ElementSet extends FilterStream {
    List<FilterStream> elements = new ArrayList<>();

    @Override
    protected int decodeContent(byte[] in, int off) {
        return decodeEntries(in, off);
    }

    @Override
    protected void entryDecoded(FilterStream element) {
        elements.add(element);
    }
}
