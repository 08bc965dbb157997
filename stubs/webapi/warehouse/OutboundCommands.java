/*
 * Stand-in for the warehouse's web API (see WebApi): the commands of the outbound screens.
 */
package warehouse;

class OutboundCommands {

    static void register(WebApi api) {
    }
}
