/*
 * Implements the two-argument JSON_EXTRACT SQL function, which returns the text found at a path
 * inside a JSON value. When the first argument is already a JsonReader, the path is given a $ or
 * /Json prefix and renderJson renders the selected node; errors there are logged and become null.
 * Otherwise the path is normalized once to slash notation and cached. The source text is then
 * parsed with this object as listener, building a JsonNode tree under root, and collectValues
 * walks that tree one segment at a time. evaluate and the parser callbacks share the instance
 * fields path, reader, root, current, currentValue and valueType.
 */
package NorbeRia;

import java.sql.Types;
import java.util.Hashtable;

public class JsonExtractFunction extends Function implements JsonListener {
	public JsonExtractFunction()
	{
		super("JSON_EXTRACT", Types.VARCHAR, 2, 2);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] values) throws Exception 
	{
		checkArguments(values);
		String source = null;
		String[] args = new String[values.length];
		// reader is reset so that a reader left over from an earlier call never decides the
		// branch. Only a JsonReader in the first position sets it, and in that case args[0] stays
		// null.
		reader = null;
		for (int i = 0; i < values.length; i++)
		{
			Object val = values[i];					
			if (i == 0 && val instanceof JsonReader)
				reader = (JsonReader) val;
			else
				args[i] = converter.toText(val, null);
		}
		if (args.length < 2)
			throw FunctionException.create("Function", FunctionException.format("You must set at least two parameters."));
		source = args[0];
		path = args[1];
		
		if (reader != null)
		{
			String tempPath = path;
			// A path without a $ or /json prefix gets one: a.b and .a.b become $.a.b, and a/b
			// becomes /Json/a/b. A path with neither a dot nor a slash is used unchanged.
			if (!tempPath.startsWith("$") && !StringUtil.startsWith(tempPath, "/json", true))
			{
				if (tempPath.indexOf('.') >= 0)
				{
					StringBuilder sb = new StringBuilder("$");
					if (tempPath.charAt(0) != '.')
						sb.append(".");
					sb.append(tempPath);
					tempPath = sb.toString();
				}
				else if (tempPath.indexOf('/') >= 0)
				{
					StringBuilder sb = new StringBuilder("/Json");
					if (tempPath.charAt(0) != '/')
						sb.append('/');
					sb.append(tempPath);
					tempPath = sb.toString();
				}
			}

			try
			{
				return renderJson(reader, tempPath);
			}
			catch (Exception ex)
			{
				// A rendering failure is logged when the session has a logger, and is reported as
				// a null result instead of an error.
				Session session = context.getSession();
				if (session != null)
				{
					Logger logger = session.getLogger();
					if (logger != null)
						logger.log(3, LogCategory.LOG_FUNCTION, "{0}: {1}", "JSON_EXTRACT", StringUtil.messageOf(ex));
				}
				return null;
			}
			finally
			{
				// Cleared so no reader is kept after the call; evaluate also clears it on entry.
				this.reader = null;
			}
		}
		else 
		{
			if (source == null)
				return source;

			// Double-checked under the shared static lock: the first lookup runs without locking,
			// and the second keeps two threads from both normalizing the same path.
			if (!pathCache.containsKey(path))
			{
				synchronized (lock)
				{
					if (!pathCache.containsKey(path))
					{
						// Normalize the path to slash notation, e.g. $.a.b[0] becomes /a/b[0]
						String normalizedPath = path;
						
						// Strip the $, x. or /json prefix
						if (normalizedPath.startsWith("$"))
							normalizedPath = path.substring(1);
						else if (normalizedPath.startsWith("x."))
							normalizedPath = path.substring(1);
						else if (normalizedPath.startsWith("/json"))
							normalizedPath = path.substring(5);
						
						// The prefix removal above turns $.a and x.a into .a, and the loop then
						// ignores that leading dot. A leading slash left by /json/a is dropped
						// here.
						if (normalizedPath.startsWith("/"))
							normalizedPath = normalizedPath.substring(1);

						// Dotted segments become slashes. Bracket contents keep their brackets
						// only when numeric, starting with last() or @, or "*". Otherwise they are
						// a segment of their own. For example, "$.items[last()-1].id" becomes
						// "/items[last()-1]/id" and "$['name']" becomes "/name".
						StringBuilder b = new StringBuilder();
						b.append("/");
						boolean openSquareBrackets = false;
						StringBuilder squareVal = new StringBuilder();
						// lastChar holds the previous input character, including dropped quotes,
						// so a closing ] can tell a quoted selector from a bare one.
						char lastChar = '/';
						for (int i = 0; i < normalizedPath.length(); i++)
						{
							if (normalizedPath.charAt(i) == '.')
							{
								if (openSquareBrackets)
									squareVal.append(".");
								else 
								{
									// Runs of dots collapse into one slash, because a slash is
									// added only when the builder doesn't already end in one.
									if (b.charAt(b.length() - 1) != '/')
										b.append("/");
								}
							}
							else if (normalizedPath.charAt(i) == '[')
								openSquareBrackets = true;
							else if (openSquareBrackets && normalizedPath.charAt(i) == '\'')
							{
								// quotes inside brackets are dropped
							}
							else if (normalizedPath.charAt(i) == ']')
							{
								openSquareBrackets = false;
								String square = squareVal.toString();
								// A quoted selector always becomes a plain segment, even when it
								// is numeric: $['0'] yields /0, while $[0] yields /[0].
								if (lastChar == '\'')
									b.append(b.charAt(b.length() - 1) == '/' ? "" : "/").append(square);
								else
								{
									if (StringUtil.isNumeric(square) || square.startsWith("last()") || square.startsWith("@") || square.equals("*"))
										b.append("[").append(squareVal).append("]");
									else
										b.append(b.charAt(b.length() - 1) == '/' ? "" : "/").append(square);
								}
								squareVal.setLength(0);
							}
							else if (openSquareBrackets)
								squareVal.append(normalizedPath.charAt(i));
							else 
								b.append(normalizedPath.charAt(i));
							lastChar = normalizedPath.charAt(i);
						}
						if (b.toString().equals("/"))
						{
							b.setLength(0);
							b.append("/*");
						}

						// Entries are keyed by the raw path and nothing here removes them, so the
						// cache holds each distinct path seen.
						pathCache.put(path, b.toString());
					}
				}
			}

			// Clearing root and current makes startElement build a fresh tree. root stays null
			// when the parser reports no element, which gives a null result.
			root = null;
			current = null;
			reader = new JsonReader(this);
			reader.setBuildDom(false);
			// With DOM building and content caching off, the tree comes only from the callbacks
			// below. startElement depends on bracket events to see [ and {.
			reader.config("CacheContent=False");
			reader.config("FireEventsOnBrackets=True");
			reader.parse(source);
			if (root == null)
				return null;
			// The cached path is lowercased to match the lowercased node names from startElement,
			// so matching ignores case.
			String[] paths = StringUtil.split(pathCache.get(path).toLowerCase(), true, "/");

			String ret = null;
			try
			{
				// An invalid index found during the walk arrives as an ApplicationException and
				// becomes a null result.
				ret = collectValues(root, paths, 0);
			}
			catch (ApplicationException ex)
			{
				return null;
			}
			finally
			{
				this.reader = null;
			}
			if (ret == null)
				return null;
			return ret;
		}
	}

	/**
	 * Per-call state shared by evaluate and the parser callbacks.
	 */
	String path;
	JsonReader reader;
	JsonNode root;
	private static final Object lock = new Object();
	/**
	 * Static, so normalized paths are shared by every instance.
	 */
	private static Hashtable<String, String> pathCache = new Hashtable<String, String>();

	/**
	 * Resolves path[index] against node and returns the rendered text, or null when nothing
	 * matches. A segment may carry one bracket selector, which is split off here. Arrays of
	 * objects are searched element by element and their matches joined with commas. A named match
	 * descends through its selector and stops the search at that level.
	 */
	private String collectValues(JsonNode node, String[] path, int index) throws ApplicationException
	{
		if (path == null || path.length == 0 || index > path.length)
			return null;
		String ret = null;
		String currentPath = path[index];
		String selector = "";
		if (currentPath.indexOf('[') >= 0)
		{
			try
			{
				selector = currentPath.substring(currentPath.indexOf('[') + 1, currentPath.indexOf(']')).toLowerCase().trim();
				if (selector.startsWith("last()"))
				{
					selector = StringUtil.replace(selector, " ", "");
					// Spaces are removed first, so last() - 1 becomes last()-1. Any character
					// other than a minus right after last() is rejected.
					if (selector.length() > 6 && selector.charAt(6) != '-')
						throw new ApplicationException("JSON_EXTRACT", "Invalid index value specified.");
				}
				currentPath = currentPath.substring(0, currentPath.indexOf('['));
			}
			catch (Exception ex)
			{
				throw new ApplicationException("JSON_EXTRACT", "Invalid index value specified.");
			}
		}

		// At the first segment, a root-level selector applies to the root itself: * when the root
		// is an array, or an empty name with a selector, as in /[0].
		if (index == 0 && ((currentPath.equals("*") && node.getType() == JsonNode.ARRAY) || (currentPath.length() == 0 && selector.length() > 0)))
		{
			JsonNode child = selectChild(node, selector);
			if (path.length == 1)
				return renderNode(child);
			String values = collectValues(child, path, index + 1);
			if (values != null)
			{
				if (ret != null)
					ret += values;
				else 
					ret = values;
			}
		}
		else
		{
			boolean found = false;
			for (int i = 0; !found && i < node.getChildren().size(); i++)
			{
				// Object elements of an array are searched with the same segment, so $.items.id on
				// {"items":[{"id":1},{"id":2}]} gives 1,2.
				if (node.getType() == JsonNode.ARRAY && node.getChildren().get(i).getType() == JsonNode.OBJECT)
				{
					String values = collectValues(node.getChildren().get(i), path, index);
					if (values != null)
					{
						if (ret != null && ret.length() > 0)
							ret += ",";
						if (ret != null)
							ret += values;
						else 
							ret = values;
					}
				}
				else if (currentPath.equals(node.getChildren().get(i).getName()) || currentPath.equals("*"))
				{
					found = true;
					node = selectChild(node.getChildren().get(i), selector);
					if (index == path.length - 1)
						return renderNode(node);
					String values = collectValues(node, path, index + 1);
					if (values != null)
					{
						if (ret != null)
							ret += values;
						else 
							ret = values;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Picks the child at a numeric or last()-relative position; an empty or * selector keeps the
	 * node itself. With four children, last() is 3 and last()-1 is 2.
	 */
	private JsonNode selectChild(JsonNode node, String index2) throws ApplicationException
	{
		if (StringUtil.isEmpty(index2) || index2.equals("*"))
			return node;
		else 
		{
			JsonNode child = null;
			int position = -1;
			if (index2.startsWith("last()"))
			{
				position = node.getChildren().size() - 1;
				if (index2.length() > 6)
				{
					try
					{
						position -= StringUtil.parseInt(index2.substring(7));
					}
					catch (Exception ex)
					{
						throw new ApplicationException("JSON_EXTRACT", "Invalid index value specified.");
					}
				}
			}
			else
			{
				try
				{
					position = StringUtil.parseInt(index2);
				}
				catch (Exception ex)
				{
					throw new ApplicationException("JSON_EXTRACT", "Invalid index value specified.");
				}
			}
			// A position before the start or past the end raises the invalid-index error.
			if (position < 0 || position >= node.getChildren().size())
				throw new ApplicationException("JSON_EXTRACT", "Invalid index value specified.");
			child = node.getChild(position);
			return child;
		}
	}

	/**
	 * A leaf gives its value and an object its serialized text. An array of leaves gives its
	 * values joined by commas without brackets, e.g. 1,2,3. Any other array gives its serialized
	 * text, and an empty array gives an empty string.
	 */
	private String renderNode(JsonNode node) throws ApplicationException
	{
		String ret = null;
		if (node.getType() == JsonNode.LEAF)
		{
			if (ret == null)
				ret = "";
			return ret + node.getValue();
		}
		else if (node.getType() == JsonNode.OBJECT)
		{
			if (ret == null)
				ret = "";
			StringBuilder sb = new StringBuilder();
			node.appendTo("", sb, false);
			return ret + sb.toString();
		}
		else if (node.getType() == JsonNode.ARRAY)
		{
			if (ret == null)
				ret = "";
			if (node.getChildren().size() > 0)
			{
				JsonNode firstChild = node.getChild(0);
				if (firstChild.getType() == JsonNode.LEAF)
				{
					for (JsonNode child : node.getChildren())
					{
						if (ret.length() > 0)
							ret += ",";
						ret += child.getValue();
					}
				}
				else 
				{
					StringBuilder sb = new StringBuilder();
					node.appendTo("", sb, false);
					ret += sb.toString();
				}
			}
			return ret;
		}
		return null;
	}

	/**
	 * Renders the reader's node at path recursively: arrays become [a, b], objects become {key:
	 * value} with unquoted keys, and a missing path gives null.
	 */
	private String renderJson(JsonReader reader, String path) throws ApplicationException
	{
		if (!reader.hasPath(path))
			return null;

		reader.selectPath(path);
		// 0 is an object, 1 an array; 2 to 5 are returned as text
		int valueType = reader.getNodeType();
		if (valueType == 1)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			boolean isFirst = true;
			int count = reader.getChildCount();
			for(int i = 0; i < count; i++)
			{
				if (isFirst)
					isFirst = false;
				else
					sb.append(", ");
				
				// The recursive call moves the reader's selection, so the parent path is selected
				// again before each child.
				reader.selectPath(path);
				String childJson = renderJson(reader, path + "[" + i + "]");
				sb.append(childJson);
			}

			sb.append("]");
			return sb.toString();
		}
		else if (valueType == 2)
		{
			return reader.getValue();
		}
		else if (valueType == 0)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			boolean isFirst = true;
			int count = reader.getChildCount();
			for(int i = 0; i < count; i++)
			{
				if (isFirst)
					isFirst = false;
				else
					sb.append(", ");
				
				reader.selectPath(path);
				// The child path is built from the reader's own current path plus the child's name
				// in quoted brackets.
				String key = reader.getChildName(i);
				String childJson = renderJson(reader, reader.getCurrentPath() + "['" + key + "']");
				sb.append(key)
					.append(": ")
					.append(childJson);
			}

			sb.append("}");
			return sb.toString();
		}
		else if (valueType == 3 || valueType == 5 || valueType == 4)
			return reader.getValue();
		else
			throw new ApplicationException("JSON_EXTRACT", "Unsupported json type");
	}

	String currentValue = null;
	int valueType = JsonNode.UNQUOTED;
	JsonNode current = null;

	@Override
	public void characters(String text)
	{
		// A value wrapped in double quotes is marked QUOTED and has those quotes stripped before
		// unquote; anything else is marked UNQUOTED. Both the text and its type wait for
		// endElement.
		if (text.charAt(0) == '\"' && text.charAt(text.length() - 1) == '\"')
		{
			valueType = JsonNode.QUOTED;
			text = text.substring(1, text.length() - 1);
		}
		else
			valueType = JsonNode.UNQUOTED;
		currentValue = StringUtil.unquote(text);
	}

	@Override
	public void onComment(String key)
	{
	}

	@Override
	public void startElement(String key)
	{
		try
		{
			if (current == null)
			{
				// The first event creates the root object named json, whatever its key.
				root = new JsonNode(JsonNode.OBJECT, "json", "");
				current = root;
			}
			else if (key.equals("["))
				current.setType(JsonNode.ARRAY);
			else if (key.equals("{"))
			{
				// An object inside an array gets its own unnamed child node, while an object value
				// for a key only retypes the node already made for that key.
				if (current.getType() == JsonNode.ARRAY)
				{
					JsonNode child = new JsonNode(JsonNode.OBJECT);
					child.setParent(current);
					current.addChild(child);
					current = child;
				}
				else
					current.setType(JsonNode.OBJECT);
			}
			else
			{
				// Keys are lowercased to match the lowercased path, and the new leaf stays current
				// until its endElement.
				JsonNode child = new JsonNode(JsonNode.LEAF, key.toLowerCase());
				child.setParent(current);
				current.addChild(child);
				current = child;
			}
		}
		catch(ApplicationException ex)
		{
		}
	}

	@Override
	public void endElement(String key)
	{
		try
		{
			// An empty key marks an unnamed value, such as an array element, which is added as a
			// leaf of the current node.
			if (StringUtil.isEmpty(key))
			{
				JsonNode child = new JsonNode(JsonNode.LEAF, "", currentValue, valueType);
				current.addChild(child);
			}
			else if (key.equals("}"))
			{
				// Closing an object that is an array element moves current back up to the array.
				if (current.getParent() != null && current.getParent().getType() == JsonNode.ARRAY)
					current = current.getParent();
			}
			else if (!key.equals("}") && !key.equals("]"))
			{
				// At the end of a named key, its pending value is stored and current returns to
				// the parent.
				current.setValueType(valueType);
				current.setValue(currentValue);
				current = current.getParent();
			}
				
		}
		catch(ApplicationException ex)
		{
		}
	}

	@Override
	public void endDocument()
	{
	}

	@Override
	public void startDocument()
	{
	}

	@Override
	public void ignorableWhitespace(String text)
	{
	}

	@Override
	public void onError(int rownum, String temp)
	{
	}
}
