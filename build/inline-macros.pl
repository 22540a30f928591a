#!/usr/bin/env perl
# aapt1 does not know aapt2's <macro>: every @macro/x in the given resource folder is replaced by
# the macro's value (macros may name other macros), then the <macro> elements are removed.
use strict; use warnings;
my $dir = shift; my %m;
my @files = split /\n/, `grep -rl macro "$dir"`;
for my $f (@files) {
    open my $h, '<', $f or die; local $/; my $t = <$h>; close $h;
    $m{$1} = $2 while $t =~ m#<macro name="([^"]+)">\s*(.*?)\s*</macro>#gs;
}
for (1 .. 5) { for my $k (keys %m) { $m{$k} =~ s#\@macro/([\w.]+)#$m{$1} // die "macro $1"#ge } }
for my $f (@files) {
    open my $h, '<', $f or die; local $/; my $t = <$h>; close $h;
    $t =~ s#\s*<macro name="[^"]+">.*?</macro>##gs;
    $t =~ s#\@macro/([\w.]+)#$m{$1} // die "macro $1"#ge;
    open $h, '>', $f or die; print $h $t; close $h;
}
