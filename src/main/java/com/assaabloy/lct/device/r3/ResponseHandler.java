/*
 * Receives device responses for one sent command, reports whether a matching response arrived, and
 * returns the stored response.
 */
package com.assaabloy.lct.device.r3;

import com.assaabloy.lct.device.r3.command.response.ResponseCommand;

public interface ResponseHandler
{
    public void handleRespone(ResponseCommand command);

    public boolean isRequiredResponse();

    public ResponseCommand geResponse();
}
