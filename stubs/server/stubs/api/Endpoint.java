// Stand-in for the app's API server: one endpoint, a path's handler.
package stubs.api;

/**
 * Answers one path. The returned object becomes the envelope's data (a String goes in as text, an
 * empty List as false but an empty JSONArray as [], null leaves data out); an ApiException becomes a
 * failed envelope.
 */
public interface Endpoint {
    Object handle(Req req) throws ApiException;
}
