/*
 * Body of the push server's reply, which Gson parses into id.
 */
package app.chat.push;

public class PushResponse {
    public int id;
}
