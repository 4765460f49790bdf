package renlenix.controller;

import javax.ws.rs.Path;

/**
 * Resource root "restSlave" declares no endpoints, so no request under it matches.
 */
@Path("restSlave")
public class GetGraphNameSlave {

}//the class ends
