// Stand-in shop server: the category listings and the search, with their sort and filters.
package com.quanero.shop;

class Browse {

    static void register(ShopServer shop) {
    }
}
