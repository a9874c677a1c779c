/*
 * Part of the stand-in report server (stubs/server): what each area's handler class implements.
 */
package stubserver;

import java.io.IOException;

/**
 * The operations of one area of the report server.
 */
public interface Ops {

    /**
     * The answer text to a request whose op and cmd this area serves, or null when it serves
     * neither.
     */
    String handle(Request request) throws IOException;
}
