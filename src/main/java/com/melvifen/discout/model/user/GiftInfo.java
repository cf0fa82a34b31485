package com.melvifen.discout.model.user;

import java.io.Serializable;

/**
 * A gift's state for the user (see Gift.giftInfo). Serializable because Gift travels inside
 * Game extras.
 */
public class GiftInfo implements Serializable {
}
