package renlenix.controller;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/**
 * Serves the resources of this package under "webresources".
 */
@ApplicationPath("webresources")
public class ApplicationConfig extends Application {

}
