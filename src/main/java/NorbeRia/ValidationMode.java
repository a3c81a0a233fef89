package NorbeRia;

/** How StringUtil.validateColumns registers paths. */
public enum ValidationMode {
    DEFAULT
}
