package com.lorvatra.shopdash.module.cart.data;

import com.lorvatra.shopdash.module.cart.data.Cart.SelectedAttribute;
import com.lorvatra.shopdash.module.product.data.Product;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A copy of product fields taken when it is added to the cart. Serializable so it is stored inside
 * Cart.
 */
public class CartProduct implements Serializable {
  public int id;
  public String name;
  public int shopId;
  public String imageUrl;
  public int quantity;

  /**
   * The price here is always the deal price if the product is on deal.
   **/
  public float price;
  public String currency;
  public ArrayList<SelectedAttribute> attributes = new ArrayList<SelectedAttribute>();

  public CartProduct(Product product, ArrayList<SelectedAttribute> attributes) {
    id = product.getInteger("id");
    name = product.getString("name");
    shopId = product.getInteger("shop_id");
    imageUrl = product.getString("image");
    quantity = 1;
    float normalPrice = (float) product.getDouble("price_gross");
    float dealPrice = (float) product.getDouble("deal_price");
    // A deal_price of 0 means there is no deal. For example, price_gross 20 with deal_price 15
    // gives 15, and deal_price 0 gives 20.
    if (dealPrice != 0) {
      price = dealPrice;
    } else {
      price = normalPrice;
    }
    currency = product.getString("currency");
    // Keeps the caller's list in place of the default empty one.
    this.attributes = attributes;
  }

  /**
   * For example "(Size: M, Color: Red)", or an empty string when there are no attributes.
   */
  public final String getAttributesText() {
    StringBuilder attributesText = new StringBuilder();
    if (attributes.size() != 0) {
      attributesText.append("(");
      for (SelectedAttribute attr : attributes) {
        attributesText.append(attr.attribute.name + ": " + attr.value.name + ", ");
      }
      // Drop the trailing ", "
      attributesText.setLength(attributesText.length() - 2);
      attributesText.append(")");
    }

    return attributesText.toString();
  }

  /**
   * True when id, shop and attribute count are equal and every attribute id found in both has the
   * same value id. Attribute ids missing from other are not compared. Null gives false.
   */
  public final boolean matches(CartProduct other) {
    boolean match = false;
    if (other == null) {
      return false;
    }

    if (id == other.id && shopId == other.shopId) {
      if (attributes.size() == other.attributes.size()) {
        match = true;
        for (SelectedAttribute attribute : attributes) {
          for (SelectedAttribute otherAttribute : other.attributes) {
            if (attribute.attribute.id == otherAttribute.attribute.id) {
              // Only the first attribute with the same id is compared.
              if (attribute.value.id != otherAttribute.value.id) {
                return false;
              }
              break;
            }
          }
        }
      }
    }

    return match;
  }

  /**
   * True only for the same id and shop when the attribute count differs or a shared attribute id
   * has another value id. Another product always gives false.
   */
  public final boolean hasDifferentAttributes(CartProduct other) {
    if (other == null) {
      return false;
    }

    if (id == other.id && shopId == other.shopId) {
      if (attributes.size() == other.attributes.size()) {
        for (SelectedAttribute attribute : attributes) {
          for (SelectedAttribute otherAttribute : other.attributes) {
            if (attribute.attribute.id == otherAttribute.attribute.id) {
              // Only the first attribute with the same id is compared.
              if (attribute.value.id != otherAttribute.value.id) {
                return true;
              }
              break;
            }
          }
        }
      } else{
        return true;
      }
    }

    return false;
  }
}
