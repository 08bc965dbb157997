/*
 * Stand-in for the warehouse's web API (see WebApi): the commands of the stock screens.
 */
package warehouse;

class StockCommands {

    static void register(WebApi api) {
    }
}
