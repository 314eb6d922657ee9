#!/usr/bin/perl
# gen-r.pl FULL_R.txt LIB_R.txt PACKAGE OUTDIR : write OUTDIR/<pkg path>/R.java holding only the
# symbols the library declares (its R.txt) with the final values from the app link (FULL_R.txt).
use strict; use warnings; use File::Path qw(make_path);
my ($full, $lib, $pkg, $out) = @ARGV;
my %v;
open(my $F, '<', $full) or die; while (<$F>) { chomp; my ($jt, $t, $n, $val) = split(/ /, $_, 4); $v{"$t $n"} = [$jt, $val]; } close $F;
my (%by, %seen);
open(my $L, '<', $lib) or die; while (<$L>) { chomp; my (undef, $t, $n) = split(/ /, $_, 4); next unless defined $n && exists $v{"$t $n"}; push @{$by{$t}}, $n unless $seen{"$t $n"}++; } close $L;
(my $dir = "$out/$pkg") =~ s/\./\//g; make_path($dir);
open(my $J, '>', "$dir/R.java") or die;
print $J "package $pkg;\n\npublic final class R {\n";
for my $t (sort keys %by) {
  print $J "  public static final class $t {\n";
  for my $n (@{$by{$t}}) { my ($jt, $val) = @{$v{"$t $n"}};
    print $J ($jt eq 'int[]' ? "    public static final int[] $n = $val;\n" : "    public static int $n = $val;\n"); }
  print $J "  }\n";
}
print $J "}\n"; close $J;
