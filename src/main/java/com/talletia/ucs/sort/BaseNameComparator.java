package com.talletia.ucs.sort;

import android.text.TextUtils;

import com.talletia.ucs.media.PinyinUtils;

import java.util.Comparator;

/**
 * the base class of names comparator
 */
public abstract class BaseNameComparator implements Comparator
{
    /**
     * compare two objects,these objects must have some method to provide a
     * string key for sorted.
     * 
     * @return <0 is the leftValue before right >0 is the right is before left
     *         =0 is that the two objects equals for sort.
     */
    @Override
    public int compare(Object leftValue, Object rightValue)
    {
        // Every plain comparator converts both keys to Pinyin. Subclasses that override compare
        // pass false, so they order the raw keys.
        String leftName = getSortKey(leftValue);
        String rightName = getSortKey(rightValue);
        return compareNames(leftName, rightName, true);
    }

    /**
     * get a specified string key for sort to compare.
     * 
     * @return String the key of the sorted object.
     */
    public abstract String getSortKey(Object object);

    /**
     * compare to string to sort
     * 
     * @param usePinyin convert both names to Pinyin before comparing
     * @return int <0 the leftName is before rightName >0 the leftName is
     *         after rightName ==0 the leftName and the rightName equals
     */
    public static int compareNames(String leftName, String rightName, boolean usePinyin)
    {
    	int result = 0;
    	
        // A null or empty key sorts before any non-empty key, and two of them compare equal. This
        // means non-matching objects, which get a null key, sort first.
        if (TextUtils.isEmpty(leftName) && TextUtils.isEmpty(rightName))
        { //left & right are both null/empty string
            return 0;
        }
        else if (TextUtils.isEmpty(leftName))
        { 
        	//only left is null/empty string
            return -1;
        }
        else if (TextUtils.isEmpty(rightName))
        { 
        	//only right is null/empty string, left is greater
            return 1;
        }
        else
        {
        	//left & right are greater than 0 in length
        	
        	//convert Chinese to Pinyin
        	if(usePinyin) {
        		// Conversion happens after the empty checks, so emptiness is judged on the raw
        		// names.
        		leftName = PinyinUtils.getInstance().toPinyin(leftName);
                rightName = PinyinUtils.getInstance().toPinyin(rightName);
        	}
            
        	// Only the shared prefix is compared character by character. If the prefix matches,
        	// length decides below.
        	int length = Math.min(leftName.length(), rightName.length());
            
            for (int i = 0; i < length; i++)
            {
                char leftNameChar = leftName.charAt(i);
                char rightNameChar = rightName.charAt(i);
                
                // At each position, letters rank before digits, and digits rank before all other
                // characters.
                if (((leftNameChar >= 'a' && leftNameChar <= 'z') || 
                	 (leftNameChar >= 'A' && leftNameChar <= 'Z')) && 
                	((rightNameChar >= 'a' && rightNameChar <= 'z') || 
                	 (rightNameChar >= 'A' && rightNameChar <= 'Z'))) 
                {
                	//Both two characters are English alphabets.
                	
                	if (leftNameChar >= 'a' && leftNameChar <= 'z') {
                		// Letters are mapped to 0–25, so case is ignored: 'b' and 'B' both become
                		// 1.
                		leftNameChar -= 'a';
                	} else {
                		leftNameChar -= 'A';
                	}
                	
                	if (rightNameChar >= 'a' && rightNameChar <= 'z') {
                		rightNameChar -= 'a';
                	} else {
                		rightNameChar -= 'A';
                	}
                	
                    // The result is the alphabet distance, for example 'c' against 'A' gives 2 - 0
                    // = 2. The chars are promoted to int, so a negative difference is kept.
                    result = leftNameChar - rightNameChar;
                    if(0 != result)
                    	break;
                    else {
                    	//当大小写不分时，“OA会议”可能会排在“O。会议”之前
                    	continue;//continue if (result == 0)
                    }
                } 
                else if((leftNameChar >= 'a' && leftNameChar <= 'z') || 
                   		(leftNameChar >= 'A' && leftNameChar <= 'Z'))
                {
                	//Only left is English alphabet, then left is smaller
                	result = -1;
                	break;
                }
                else if((rightNameChar >= 'a' && rightNameChar <= 'z') || 
                	    (rightNameChar >= 'A' && rightNameChar <= 'Z'))
                {
                	//Only right is English alphabet, then right is smaller
                	result = 1;
                	break;
                }
                else if (leftNameChar >= '0' && leftNameChar <= '9' && rightNameChar >= '0' && rightNameChar <= '9')
                {
                	//Both two characters are numerals.
                	result = leftNameChar - rightNameChar;
                	if(0 != result)
                        break;
                    else {
                        continue;//continue if (result == 0)
                    }
                }
                else if(leftNameChar >= '0' && leftNameChar <= '9')
                {
                    //Only left is a numeral, then left is smaller
                    result = -1;
                    break;
                }
                else if(rightNameChar >= '0' && rightNameChar <= '9')
                {
                    //Only right is a numeral, then right is smaller
                    result = 1;
                    break;
                }
                else {
                	//Neither is an English alphabet or a numeral: compare the characters, go on if equal.
                	result = leftNameChar - rightNameChar;
                	if(0 != result)
                	    break;
                }
            }// end for
            
            // When all shared positions are equal, the shorter name comes first. "Ann" against
            // "Anna" gives 3 - 4 = -1, while "Hello" against "hello" gives 0.
            if (result != 0) {
            	return result;
            } else {
            	//即使str="Hello"和str2="hello"是相等的，但是必须判断str和str2的长度，长的应该排在短的后面
            	result = leftName.length() - rightName.length();
            	return result;
            }
        }
    }
}
