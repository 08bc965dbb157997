/*
 * Stand-in for the warehouse's web API (see WebApi): the commands of the inbound screens.
 */
package warehouse;

class InboundCommands {

    static void register(WebApi api) {
    }
}
