/*
 * Checks and generates resident ID numbers of 15 or 18 digits. isValid first rejects malformed
 * input through IDCodeUtils.checkArg, then parses the number and checks its region, birth and
 * order fields. For 18-digit numbers it also compares the last character with a weighted mod-11
 * checksum. Each verdict is stored in a static cache keyed by the raw string and shared by all
 * instances. getInfo returns the parsed fields of a valid number, and makeID assembles a random
 * number from a region code found in the GB2260 table, a random birth date and an order, using the
 * same checksum.
 */
package com.cytavio.app.utils.idcard;

import java.util.HashMap;
import java.util.Map;

public class IDValidator {
    /**
     * Static and never cleared here, so results last for the process and are shared between
     * validators; strings rejected by checkArg are never stored.
     */
    private static Map<String, IDCodeInfo> cache = new HashMap<String, IDCodeInfo>();

    private Map<String, String> gb2260 = GB2260.getInstance();

    /**
     * 验证身份证是否合法
     */
    public boolean isValid(String idcard) {
        IDCodeInfo codeInfo = IDCodeUtils.checkArg(idcard);
        if (codeInfo == null) {
            return false;
        }

        // 验证是否之前已经验证过
        if (cache.containsKey(idcard)) {
            return cache.get(idcard).isValid();
        } else {
            IDCodeUtils.parseCode(codeInfo);
            if (!(IDCodeUtils.checkAddr(codeInfo.getAddrCode()) && IDCodeUtils.checkBirth(codeInfo.getBirthCode()) && IDCodeUtils.checkOrder(codeInfo.getOrder()))) {
                codeInfo.setValid(false);
                cache.put(idcard, codeInfo);
                return false;
            } else {
                // 15-digit numbers carry no check character, so passing the field checks is
                // enough.
                if (codeInfo.getType() == 15) {
                    codeInfo.setValid(true);
                    cache.put(idcard, codeInfo);
                    return true;
                }

                // 检测ID的校验位
                int[] posWeight = new int[17];//位置权重
                // Fills weights for positions 0..16, from weight(18) down to weight(2).
                for (int i = 18; i > 1; i--) {
                    posWeight[18 - i] = IDCodeUtils.weight(i);
                }

                int sum = 0;
                char[] body = codeInfo.getBody().toCharArray();
                for (int i = 0; i < body.length; i++) {
                    sum += Integer.valueOf(String.valueOf(body[i]), 10) * posWeight[i];
                }

                // sum % 11 is 0..10, so this is 12..2: remainder 2 gives 10, written X; remainders
                // 0 and 1 give 12 and 11, folded by % 11 to 1 and 0; remainder 5 gives 7.
                String check_bit = String.valueOf(12 - sum % 11);
                if (check_bit.equals("10")) {
                    check_bit = "X";
                } else if (Integer.valueOf(check_bit, 10) > 10) {
                    check_bit = String.valueOf(Integer.valueOf(check_bit) % 11);
                }

                if (!check_bit.equals(codeInfo.getCheckBit())) {
                    codeInfo.setValid(false);
                    cache.put(idcard, codeInfo);
                    return false;
                } else {
                    codeInfo.setValid(true);
                    cache.put(idcard, codeInfo);
                    return true;
                }
            }
        }
    }


    /**
     * 返回身份证信息
     */
    public IDCodeInfo getInfo(String idcard) {
        if (!isValid(idcard))
            return null;

        IDCodeInfo codeInfo = IDCodeUtils.checkArg(idcard);

        // isValid above has already cached this number, so the parse below runs only if the entry
        // is missing.
        if (cache.containsKey(idcard)) {
            codeInfo = cache.get(idcard);
        } else {
            IDCodeUtils.parseCode(codeInfo);
            cache.put(idcard, codeInfo);
        }

        return codeInfo;
    }


    public String makeID(boolean fifteen) {
        String str_addr = "";
        String str_birth = "";
        String str_order = "";

        if (gb2260 != null) {
            int n = 0;
            // Draws random province, city and area parts until their six-digit join is a key of
            // gb2260; without the table a fixed code is used.
            while (str_addr == "") {
                if (n > 10) {
                    str_addr = "110101";
                    break;
                }
                //随机生成地区码
                String code_provance = IDCodeUtils.strPad(String.valueOf(IDCodeUtils.rand(50, 1)), 2, '0', false);
                String code_city = IDCodeUtils.strPad(String.valueOf(IDCodeUtils.rand(60, 1)), 2, '0', false);
                String code_area = IDCodeUtils.strPad(String.valueOf(IDCodeUtils.rand(20, 1)), 2, '0', false);

                if (gb2260.containsKey(code_provance + code_city + code_area)) {
                    str_addr = code_provance + code_city + code_area;
                }
            }
        } else {
            str_addr = "110101";
        }

        //随机生成出生年月日
        str_birth = IDCodeUtils.strPad(String.valueOf(IDCodeUtils.rand(99, 50)), 2, '0', false);
        str_birth += IDCodeUtils.strPad(String.valueOf(IDCodeUtils.rand(12, 1)), 2, '0', false);
        str_birth += IDCodeUtils.strPad(String.valueOf(IDCodeUtils.rand(28, 1)), 2, '0', false);

        if (fifteen) {
            return str_addr + str_birth + IDCodeUtils.strPad(String.valueOf(IDCodeUtils.rand(999, 1)), 3, '1', false);
        } else {
            // 18位
            str_birth = "19" + str_birth;
            str_order = IDCodeUtils.strPad(String.valueOf(IDCodeUtils.rand(999, 1)), 3, '1', false);

            String checkValue = str_addr + str_birth + str_order;
            int[] posWeight = new int[17];//位置权重
            for (int i = 18; i > 1; i--) {
                posWeight[18 - i] = IDCodeUtils.weight(i);
            }
            int sum = 0;
            String[] body = checkValue.split("");
            for (int i = 0; i < body.length; i++) {
                sum += Integer.valueOf(body[i], 10) * posWeight[i];
            }

            // Same check-character rule as in isValid.
            String check_bit = String.valueOf(12 - sum % 11);
            if (check_bit.equals("10")) {
                check_bit = "X";
            } else if (Integer.valueOf(check_bit, 10) > 10) {
                check_bit = String.valueOf(Integer.valueOf(check_bit) % 11);
            }

            return str_addr + str_birth + str_order + check_bit;
        }
    }
}
