// Stand-in shop server: the product page (a product, its deal, its reviews and the rating types).
package com.quanero.shop;

class ProductPage {

    static void register(ShopServer shop) {
    }
}
