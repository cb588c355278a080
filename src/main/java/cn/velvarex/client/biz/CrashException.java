/*
 * Empty class with no fields, methods or declared superclass.
 */
package cn.velvarex.client.biz;

public class CrashException
{
}
