package NorbeRia;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one bundled script: rsb:set fills items ("[item.name]" reads one), rsb:script runs for its
 * method only, rsb:call runs the op named by op= on its in/input item and runs its body once per
 * row the op wrote (as the out/output item), and rsb:push emits that row. rsb:info declares the
 * columns (attr), inputs and outputs.
 */
public class ScriptRunner {
    /** An op handler: reads the request's input record and writes rows to the request. */
    public interface Op {
        void run(Request request) throws ApplicationException;
    }

    /**
     * The op table, by op name ignoring case. An op that dispatches on its input's operationname
     * is registered as "op:OperationName".
     */
    private static final Hashtable<String, Op> ops = new Hashtable<>();

    static {
        register("acumaticaadoListTables", EntityUtils::listTables);
        register("acumaticaadoListColumns", EntityUtils::listColumns);
        register("acumaticaadoExecuteSearch", r -> new EntityTableHandler().initialize(r));
        register("acumaticaadoExecuteUpdate", r -> new EntityUpdater().execute(r));
        register("acumaticaadoExecuteOperation:GetAttachment", r -> new AttachmentDownloadProcessor().execute(r));
    }

    public static void register(String op, Op handler) {
        ops.put(op.toLowerCase(), handler);
    }

    private final Element root;
    private final Hashtable<String, Record> items = new Hashtable<>();
    private final ArrayList<Row> output = new ArrayList<>();
    private DbConnection connection;
    private String method;
    private Hashtable<String, Object> attributes;

    /** Parses the script; the scripts use undeclared prefixes, so names are matched as written. */
    public ScriptRunner(String script) throws ApplicationException {
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(script))).getDocumentElement();
        } catch (Exception e) {
            throw new ApplicationException("500", "The script cannot be read: " + StringUtil.messageOf(e));
        }
    }

    /** The name and xs:type of each rsb:info child of the kind ("attr", "input" or "output"); a trailing # is dropped. */
    public ArrayList<String[]> getInfo(String kind) {
        ArrayList<String[]> result = new ArrayList<>();
        for (Element info : children(root, "rsb:info")) {
            for (Element item : children(info, kind)) {
                result.add(new String[]{StringUtil.replace(item.getAttribute("name"), "#", ""), item.getAttribute("xs:type")});
            }
        }
        return result;
    }

    /** Runs the script for the method (GET, MERGE …) with the input item; returns the pushed rows. */
    public ArrayList<Row> run(DbConnection connection, String method, Record input, Hashtable<String, Object> attributes) throws ApplicationException {
        this.connection = connection;
        this.method = method;
        this.attributes = attributes;
        items.put("_input", input);
        items.put("global", new Record());
        runChildren(root, null);
        return output;
    }

    private void runChildren(Element parent, Row current) throws ApplicationException {
        for (Element child : children(parent, null)) {
            switch (child.getTagName()) {
                case "rsb:set":
                    String target = child.getAttribute("attr");
                    int dot = target.indexOf('.');
                    item(dot < 0 ? "_input" : target.substring(0, dot)).set(target.substring(dot + 1), resolve(child.getAttribute("value")));
                    break;
                case "rsb:script":
                    if (StringUtil.equalsIgnoreCase(child.getAttribute("method"), method)) {
                        runChildren(child, current);
                    }
                    break;
                case "rsb:call":
                    call(child);
                    break;
                case "rsb:push":
                    if (!child.getAttribute("op").isEmpty()) {
                        Request request = new Request(item("_input"), connection.getConnectionSettings(), attributes);
                        find(child.getAttribute("op"), null).run(request);
                        output.addAll(request.getRows());
                    } else {
                        Record row = child.getAttribute("item").isEmpty() ? current : items.get(child.getAttribute("item"));
                        if (row instanceof Row) {
                            output.add((Row) row);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void call(Element call) throws ApplicationException {
        String in = first(call.getAttribute("in"), call.getAttribute("input"), "_input");
        String out = first(call.getAttribute("out"), call.getAttribute("output"), "_out");
        Record input = new Record();
        StringUtil.applySettings(item(in), input, true);
        Request request = new Request(input, connection.getConnectionSettings(), attributes);
        find(call.getAttribute("op"), input.get("operationname")).run(request);
        for (Row row : request.getRows()) {
            items.put(out, row);
            runChildren(call, row);
        }
    }

    /** The handler of the op, or an error saying the op is not supported. */
    private static Op find(String op, String operationName) throws ApplicationException {
        Op handler = operationName == null ? null : ops.get((op + ":" + operationName).toLowerCase());
        handler = handler != null ? handler : ops.get(op.toLowerCase());
        if (handler == null) {
            throw new ApplicationException("500", StringUtil.format("The operation {0} is not supported.",
                    op + (StringUtil.isNullOrEmpty(operationName) ? "" : " (" + operationName + ")")));
        }
        return handler;
    }

    private Record item(String name) {
        return items.computeIfAbsent(name, k -> new Record());
    }

    /** Replaces each [item.name] with that value, empty when unset. */
    private String resolve(String value) {
        Matcher m = Pattern.compile("\\[([^.\\]]+)\\.([^\\]]+)\\]").matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String found = items.containsKey(m.group(1)) ? items.get(m.group(1)).get(m.group(2)) : null;
            m.appendReplacement(sb, Matcher.quoteReplacement(found == null ? "" : found));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String first(String... values) {
        for (String value : values) {
            if (!StringUtil.isNullOrEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    private static ArrayList<Element> children(Element parent, String tag) {
        ArrayList<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag))) {
                result.add((Element) node);
            }
        }
        return result;
    }
}
