package com.sollador.nfaas.fragment;

/**
 * The terms of use page that the drawer opens; MenuFragment hands it the page's asset path.
 */
public class TermOfUseHtmlFragment extends HtmlFragment {
}
