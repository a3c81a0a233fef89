package NorbeRia;

/** How StringUtil.addErrorMessagePaths registers paths. */
public enum ValidationMode {
    DEFAULT
}
