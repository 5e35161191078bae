// Stand-in for the Storm UI library's list page model.
package com.garmerex.storm.ui.model.page;

public class ListPage extends Page {
}
