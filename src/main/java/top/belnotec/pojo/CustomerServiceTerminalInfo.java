/*
 * Lombok data holder for one number's brand, product, subcategory and network type.
 */
package top.belnotec.pojo;

import lombok.Data;

@Data
public class CustomerServiceTerminalInfo {
    private String msisdn;
    private String brand;
    private String product;
    private String subcategory;
    private String netType;
}
