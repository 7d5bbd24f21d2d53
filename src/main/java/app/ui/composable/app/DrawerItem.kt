/*
 * Pairs a NavScreen with optional text and icon Ints and an EventType.
 */
package app.ui.composable.app

import se.melterel.contactsync.analytics.EventType

data class DrawerItem(val screen: NavScreen, val drawerText: Int? = null, val drawerIcon: Int? = null, val eventTypePressed: EventType)
