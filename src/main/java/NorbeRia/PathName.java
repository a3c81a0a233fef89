package NorbeRia;

/** The HTTP method an operation of a swagger path answers. */
public enum PathName {
    GET, PUT, POST, DELETE, PATCH, HEAD, OPTIONS
}
