/*
 * Supplies the ID that BinSearch compares to order and locate list items.
 */
package org.tordetor.tools;

public interface BinSearchInterface 
{
    public String getID(); 
}
