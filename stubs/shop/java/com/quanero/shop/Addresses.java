// Stand-in shop server: the customer's address book, and the countries, regions, cities and
// sub-districts that its form picks from.
package com.quanero.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.quanero.shop.ShopServer.Reply;

import java.util.ArrayList;
import java.util.List;

class Addresses {
    static final String[] REQUIRED = {"firstname", "lastname", "telephone", "address1", "city", "postcode", "country_id"};

    static void register(ShopServer shop) {
        Store store = shop.store;
        shop.on("quanero/address/getAddressList", r -> {
            if (r.session.customer == null) {
                return Reply.signIn();
            }
            JsonArray model = new JsonArray();
            for (Store.Address address : r.session.customer.addresses) {
                model.add(json(store, r.session.customer, address));
            }
            return Reply.ok(model);
        });
        shop.on("quanero/address/getAddress", r -> {
            Store.Address address = r.session.customer == null ? null : find(r.session.customer, r.param("address_id"));
            return address == null ? Reply.fail("The address was not found.") : Reply.ok(json(store, r.session.customer, address));
        });
        shop.on("quanero/address/create", r -> {
            Store.Customer customer = r.session.customer;
            if (customer == null) {
                return Reply.signIn();
            }
            for (String key : REQUIRED) {
                if (Account.blank(r.param(key))) {
                    return Reply.fail("\"" + key + "\" is a required value.");
                }
            }
            Store.Country country = country(store, r.param("country_id"));
            if (country == null) {
                return Reply.fail("Invalid country code: " + r.param("country_id"));
            }
            Store.Region region = region(country, r.param("region_id"));
            if (!country.regions.isEmpty() && region == null) {
                return Reply.fail("Please select a state/province.");
            }
            Store.Address address;
            if (Account.blank(r.param("address_book_id"))) {
                address = new Store.Address();
                address.entity_id = String.valueOf(store.nextAddressId++);
                address.default_billing = customer.addresses.isEmpty();
                address.default_shipping = customer.addresses.isEmpty();
                customer.addresses.add(address);
            } else if ((address = find(customer, r.param("address_book_id"))) == null) {
                return Reply.fail("The address was not found.");
            }
            address.firstname = r.param("firstname");
            address.lastname = r.param("lastname");
            address.company = r.param("company");
            address.telephone = r.param("telephone");
            address.fax = r.param("fax");
            address.street.clear();
            address.street.add(r.param("address1"));
            if (!Account.blank(r.param("address2"))) {
                address.street.add(r.param("address2"));
            }
            address.city = r.param("city");
            address.postcode = r.param("postcode");
            address.country_id = country.id;
            address.region_id = region == null ? null : region.id;
            address.region = region == null ? (r.param("state") == null ? "" : r.param("state")) : region.name;
            address.subdistrict = r.param("subdistrict");
            JsonObject model = new JsonObject();
            model.addProperty("entity_id", address.entity_id);
            return Reply.ok(model);
        });
        shop.on("quanero/address/delete", r -> {
            Store.Customer customer = r.session.customer;
            if (customer == null) {
                return Reply.signIn();
            }
            Store.Address address = find(customer, r.param("address_id"));
            if (address == null) {
                return Reply.fail("The address was not found.");
            }
            customer.addresses.remove(address);
            return Reply.done("The address has been deleted.");
        });
        shop.on("quanero/address/getCountryList", r -> {
            JsonArray model = new JsonArray();
            for (Store.Country country : store.countries) {
                JsonObject row = new JsonObject();
                row.addProperty("value", country.id);
                row.addProperty("label", country.name);
                model.add(row);
            }
            return Reply.ok(model);
        });
        shop.on("quanero/address/getRegions", r -> {
            Store.Country country = country(store, r.param("country_code"));
            if (country == null) {
                return Reply.fail("Invalid country code.");
            }
            JsonArray model = new JsonArray();
            for (Store.Region region : country.regions) {
                JsonObject row = new JsonObject();
                row.addProperty("region_id", region.id);
                row.addProperty("code", region.code);
                row.addProperty("name", region.name);
                model.add(row);
            }
            return Reply.ok(model);
        });
        // A flat {id: name} map of the region's cities, then of a city's sub-districts.
        shop.on("ongkirmanual/address/city", r -> {
            JsonObject cities = new JsonObject();
            Store.Region region = region(store, r.param("province_id"));
            for (String city : region == null ? new ArrayList<String>() : region.cities.keySet()) {
                cities.addProperty(city, city);
            }
            return Reply.json(200, cities);
        });
        shop.on("ongkirmanual/address/subdistrict", r -> {
            JsonObject places = new JsonObject();
            Store.Region region = region(store, r.param("province_id"));
            List<String> subdistricts = region == null ? null : region.cities.get(r.param("city"));
            for (String place : subdistricts == null ? new ArrayList<String>() : subdistricts) {
                places.addProperty(place, place);
            }
            return Reply.json(200, places);
        });
    }

    static JsonObject json(Store store, Store.Customer customer, Store.Address address) {
        JsonObject row = new JsonObject();
        row.addProperty("entity_id", address.entity_id);
        row.addProperty("firstname", address.firstname);
        row.addProperty("lastname", address.lastname);
        row.addProperty("name", address.firstname + " " + address.lastname);
        JsonArray street = new JsonArray();
        address.street.forEach(street::add);
        row.add("street", street);
        row.addProperty("city", address.city);
        row.addProperty("region", address.region == null ? "" : address.region);
        row.addProperty("region_id", address.region_id);
        row.addProperty("postcode", address.postcode);
        row.addProperty("telephone", address.telephone);
        row.addProperty("country_id", address.country_id);
        row.addProperty("country", address.country_id);
        row.addProperty("company", address.company);
        row.addProperty("fax", address.fax);
        row.addProperty("subdistrict", address.subdistrict);
        row.addProperty("email", customer.email);
        row.addProperty("is_default_billing", address.default_billing);
        row.addProperty("is_default_shipping", address.default_shipping);
        return row;
    }

    static Store.Address find(Store.Customer customer, String id) {
        for (Store.Address address : customer.addresses) {
            if (address.entity_id.equals(id)) {
                return address;
            }
        }
        return null;
    }

    static Store.Country country(Store store, String id) {
        for (Store.Country country : store.countries) {
            if (country.id.equals(id)) {
                return country;
            }
        }
        return null;
    }

    static Store.Region region(Store.Country country, String id) {
        for (Store.Region region : country.regions) {
            if (region.id.equals(id)) {
                return region;
            }
        }
        return null;
    }

    static Store.Region region(Store store, String id) {
        for (Store.Country country : store.countries) {
            Store.Region region = region(country, id);
            if (region != null) {
                return region;
            }
        }
        return null;
    }
}
