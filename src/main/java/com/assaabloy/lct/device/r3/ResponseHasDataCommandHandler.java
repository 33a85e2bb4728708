/*
 * Declares a class with no fields or methods.
 */
package com.assaabloy.lct.device.r3;

public class ResponseHasDataCommandHandler
{
}
