/*
 * Named TypeReference subclass letting fastjson recover the generic type JSONBase<String> at
 * runtime.
 */
package app.sale.net;

import com.alibaba.fastjson.TypeReference;
import com.norrefen.netwok.model.JSONBase;

class StringBaseTypeRef extends TypeReference<JSONBase<String>> {
    final SaleApi saleApi;

    StringBaseTypeRef(SaleApi saleApi) {

        this.saleApi = saleApi;
    }
}
